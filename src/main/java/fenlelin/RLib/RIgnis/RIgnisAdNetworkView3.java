/*
 * Keeps one web-view banner alive across calls. The first DispAdNetwork creates an RWebView, loads
 * the URL and adds it to the layout. Later calls, while the layout still has children, only resume
 * timers, redraw and reload if a network error was recorded. The inner client sets mbError on
 * host-lookup or connect failures and sends user-tapped links to an outside browser. When offline
 * or when the camouflage flag is set, the layout becomes INVISIBLE and keeps its space. onDestroy
 * detaches and releases the view.
 */
package fenlelin.RLib.RIgnis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RUtils.RLibPreferences;
import fenlelin.RLib.RUtils.ROtherIntent;
import fenlelin.RLib.RView.RWebView;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

public class RIgnisAdNetworkView3 {
	private RWebView mcsRWebView = null;
	
	private boolean mbTrans = false;
	private boolean mbError = false;
	
	public RIgnisAdNetworkView3(final Activity csActivity) {
	}
	
	public void SetTrans(final boolean bTrans) {
		mbTrans = bTrans;
	}
	
	public WebView getWebView() {
		return (mcsRWebView != null ? mcsRWebView.getWebView() : null);
	}
	
	@SuppressLint({"NewApi", "InlinedApi"})
	public void DispAdNetwork(final Activity csActivity, final LinearLayout llAdView, final String strWebURL) {
		if (RDeviceManager.isNetWorkConnected(csActivity) && !new RLibPreferences(csActivity).GetCamouflageFlag()) {
			llAdView.setVisibility(View.VISIBLE);
			// Reuse needs both a kept view and a non-empty layout, so after onDestroy empties the
			// layout a fresh RWebView is built. On reuse the URL argument is not read.
			if (mcsRWebView != null && 0 != llAdView.getChildCount()) {
				// WebView.resumeTimers resumes layout, parsing and JavaScript timers for every
				// WebView in the process.
				mcsRWebView.getWebView().resumeTimers();
				
				llAdView.invalidate();
				mcsRWebView.getWebView().invalidate();
				
				if (mbError) {
					mbError = false;
					mcsRWebView.getWebView().reload();
				}
			}
			else {
				mcsRWebView = new RWebView(csActivity, 0);
				mcsRWebView.SetVerticalScrollBar(WebView.GONE);
				mcsRWebView.SetHorizontalScrollbar(WebView.GONE);
				
				if (mbTrans) {
					mcsRWebView.getWebView().setBackgroundColor(Color.argb(0, 0, 0, 0));
					// setLayerType exists only from API 11, which explains the version guard.
					if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
						// 透明部分の黒クリ用
						mcsRWebView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
				mcsRWebView.getWebView().loadUrl(strWebURL);
				mcsRWebView.getWebView().setWebViewClient(new RIgnisAdWebViewClient3(mcsRWebView.getWebView(), csActivity));
				llAdView.addView(mcsRWebView.getView());
			}
		} else {
			llAdView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onDestroy(LinearLayout llAdView) {
		if (mcsRWebView != null) {
			if (llAdView != null) {
				if (llAdView.getChildCount() > 0) {
					llAdView.removeAllViews();
				}
			}
			mcsRWebView.Release();
		}
	}
	
	private class RIgnisAdWebViewClient3 extends RWebViewClient {
		private Activity mcsActivity = null;
		/**
		 * Set when a finger lifts and cleared by the next navigation or resource load, so only
		 * loads that follow a touch are sent outside the banner.
		 */
		private boolean mbTouch = false;
		
		public RIgnisAdWebViewClient3(WebView wvView, Activity csActivity) {
			mcsActivity = csActivity;
			
			wvView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							mbTouch = true;
							break;
					}
					// Returning false passes the event on, so the page itself still receives the
					// tap.
					return false;
				}
			});
		}
		
		private String ChangeURL(final String strURL) {
			String url = strURL;
			
			if (url.startsWith("app://")) {
				// 現在表示中のアプリ情報画面へ
				url = url.replace("app://", "http://");
			}
			else if (url.startsWith("jump://")) {
				// 他のWebViewへ
				url = url.replace("jump://", "http://");
			}
			return url;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// WebView内でURLタッチするとこに通過するので、このタイミングのみインテント
			boolean bRt = false;
			// Returning true cancels the in-view load. Without a prior touch, for example a
			// redirect while the page loads, false lets the banner load the URL itself.
			if (mbTouch) {
				view.stopLoading();
				mbTouch = false;
				ROtherIntent.ExecIntentBrowser(mcsActivity, ChangeURL(url));
				bRt = true;
			}
			return bRt;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onLoadResource(WebView wv, String url) {
			super.onLoadResource(wv, url);
			
			if (mbTouch) {    //リソースのロードを中断
				wv.stopLoading();
				mbTouch = false;
				// A resource fetched right after a tap is taken as the tap's target and opened in
				// the browser.
				ROtherIntent.ExecIntentBrowser(mcsActivity, ChangeURL(url));
			}
			else {
				super.onLoadResource(wv, url);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Other error codes leave mbError unchanged, so only these two cause a reload on the
			// next DispAdNetwork.
			if ( errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT ) {
				// ネットワーク断線対応
				mbError = true;
			}
		}
	}
}
