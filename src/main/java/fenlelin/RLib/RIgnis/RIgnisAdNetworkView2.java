/*
 * Works as an instance version of the banner filler and keeps the last RWebView it created, so
 * that view can later be reloaded, sent to a new URL or released. DispAdNetwork hides the layout
 * when offline or when RLibPreferences.GetCamouflageFlag returns true. Otherwise it branches on
 * the locale's language: for "ja", or whenever the app-banner kind is requested, it dispatches on
 * the kind. For other languages it shows AdMob if a publisher id exists and the web view if not.
 * SetTrans has to be called before DispAdNetwork to change the app banner's background.
 */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RUtils.RLibPreferences;
import fenlelin.RLib.RView.RWebView;

public class RIgnisAdNetworkView2 {
	public static final int ADNETWORK_KIND_ADMOB = 0;
	public static final int ADNETWORK_KIND_WEBVIEW = 1;
	public static final int ADNETWORK_KIND_IGNS_APPBANNER = 2;
	
	/**
	 * Set by DispWebView and DispAppBanner and never cleared, so Reload, ReloadWebView and Release
	 * act on the newest web view even if the layout now shows AdMob.
	 */
	private RWebView mcsRWebView = null;
	
	/**
	 * 広告表示を呼び出すIF
	 */
	public void DispAdNetwork(final Activity csActivity, final LinearLayout llAdView, final int nAdNetworkKind, final String strWebURL) {
		if (RDeviceManager.isNetWorkConnected(csActivity) && !new RLibPreferences(csActivity).GetCamouflageFlag()) {
			if (llAdView != null) {
				// 呼び出し元画面から一時変数で広告View領域を保持している場合は、強制的にクリアをかける
				if (llAdView.getChildCount() > 0) {
					llAdView.removeAllViews();
				}
				llAdView.setVisibility(View.VISIBLE);
			}
			// 国で分岐
			final String strLocation = csActivity.getResources().getConfiguration().locale.getLanguage();
			// Example: a Japanese locale gives "ja" and dispatches on the kind. An English locale
			// with kind 1 shows AdMob whenever an id is configured, and the URL is not used.
			if (strLocation.equals("ja_JP") || strLocation.equals("ja") || ADNETWORK_KIND_IGNS_APPBANNER == nAdNetworkKind) {
				// 日本のみ国内広告を表示
				switch (nAdNetworkKind) {
					case ADNETWORK_KIND_ADMOB:
						// AdMob
						DispAdmob(csActivity, llAdView);
						break;
					case ADNETWORK_KIND_WEBVIEW:
						// メッセージView
						DispWebView(csActivity, llAdView, strWebURL);
						break;
					case ADNETWORK_KIND_IGNS_APPBANNER:
						// IGNS AppBanner
						DispAppBanner(csActivity, llAdView, strWebURL);
						break;
					default:
						// 非表示
						llAdView.setVisibility(View.GONE);
						break;
				}
			}
			else {
				// 日本以外はAdMIobを表示
				if (IsAdmob(csActivity)) {
					// AdMobのIDが有るときのみ表示
					DispAdmob(csActivity, llAdView);
				}
				else {
					// IDが無い場合はWebViewを表示
					DispWebView(csActivity, llAdView, strWebURL);
				}
			}
		}
		else {
			llAdView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-requests the current page of the kept web view, and does nothing if no web view has been
	 * created yet.
	 */
	public void Reload() {
		if (mcsRWebView != null) {
			mcsRWebView.getWebView().reload();
		}
	}
	
	/**
	 * Only DispAppBanner reads this flag, so changing it affects the next banner that is built,
	 * not the one on screen.
	 */
	private boolean mbTrans = false;
	public void SetTrans(final boolean bTrans) {
		mbTrans = bTrans;
	}
	
	/**
	 * Navigates the kept view to a new URL without rebuilding it, so its current web view client
	 * stays attached.
	 */
	public void ReloadWebView(final String strURL) {
		if (mcsRWebView != null) {
			mcsRWebView.getWebView().loadUrl(strURL);
		}
	}
	
	private boolean IsAdNetworkCheck(final Activity csActivity, final int nAdNetworkKind, final String strWebURL) {
		boolean bDisp;
		
		switch (nAdNetworkKind) {
			case ADNETWORK_KIND_ADMOB:
				bDisp = IsAdmob(csActivity);
				break;
			case ADNETWORK_KIND_WEBVIEW:
				bDisp = IsWebView(strWebURL);
				break;
			case ADNETWORK_KIND_IGNS_APPBANNER:
				bDisp = IsWebView(strWebURL);
				break;
			default:
				bDisp = false;
				break;
		}
		
		return bDisp;
	}
	
	/**
	 * Follows the same rule as the static version: it is false on lookup failure, missing
	 * meta-data or a missing key, and true only for a non-empty id.
	 */
	private boolean IsAdmob(final Activity csActivity) {
		final PackageManager pm = csActivity.getPackageManager();
		try {
			ApplicationInfo appliInfo = pm.getApplicationInfo(csActivity.getPackageName(), PackageManager.GET_META_DATA);
			String strID = appliInfo.metaData.getString("ADMOB_PUBLISHER_ID");
			
			if (0 < strID.length()) {
				return true;
			}
			else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			return false;
		}
	}
	
	private boolean IsWebView(final String strURL) {
		boolean bRt;
		if (0 < strURL.length()) {
			bRt = true;
		}
		else {
			bRt = false;
		}
		
		return bRt;
	}
	
	private void DispAdmob(final Activity csActivity, final LinearLayout llAdView) {
		final PackageManager pm = csActivity.getPackageManager();
		try {
			ApplicationInfo appliInfo = pm.getApplicationInfo(csActivity.getPackageName(), PackageManager.GET_META_DATA);
			
			AdView adview = new AdView(csActivity, AdSize.BANNER, appliInfo.metaData.getString("ADMOB_PUBLISHER_ID"));
	        llAdView.addView(adview);
	        final AdRequest request = new AdRequest();
	        adview.loadAd(request);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	private void DispWebView(final Activity csActivity, final LinearLayout llAdView, final String strWebURL) {
		mcsRWebView = new RWebView(csActivity, 0);
		mcsRWebView.SetVerticalScrollBar(WebView.GONE);
		mcsRWebView.SetHorizontalScrollbar(WebView.GONE);
		llAdView.addView(mcsRWebView.getView());
		mcsRWebView.getWebView().loadUrl(strWebURL);
		mcsRWebView.getWebView().setWebViewClient(new RIgnisAdWebViewClient(mcsRWebView.getWebView(), csActivity));
	}
	
	private void DispAppBanner(Activity csActivity, LinearLayout llAdView, String strWebURL) {
		mcsRWebView = new RWebView(csActivity, 0);
		mcsRWebView.SetVerticalScrollBar(WebView.GONE);
		mcsRWebView.SetHorizontalScrollbar(WebView.GONE);
		if (mbTrans) {
			// argb(0, 0, 0, 0) is fully transparent, so the layout's background shows through the
			// banner page.
			mcsRWebView.getWebView().setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
		llAdView.addView(mcsRWebView.getView());
		mcsRWebView.getWebView().loadUrl(strWebURL);
		mcsRWebView.getWebView().setWebViewClient(new RIgnisAdWebViewClient2(mcsRWebView.getWebView(), csActivity));
	}
	
	/**
	 * Frees only the kept web view and does not remove it from the layout, unlike onDestroy in
	 * RIgnisAdNetworkView3.
	 */
	public void Release() {
		if (mcsRWebView != null) {
			mcsRWebView.Release();
		}
	}
}
