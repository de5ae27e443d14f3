/*
 * Inflates one of two layouts that hold a WebView with JavaScript enabled, and exposes the root
 * view and the WebView. With the progress layout, a WebChromeClient shows the small bar while a
 * page loads. Release stops loading, detaches the WebView and destroys it, so the instance must
 * not be used afterward.
 */
package fenlelin.RLib.RView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import fenlelin.RLib.R;

/**
 * レイアウトつき WebView。nType 0 はプログレスなし、それ以外は読み込み中に小さいプログレスを表示。
 */
public class RWebView {
	private View mvView = null;
	private WebView mwvWeb = null;
	private ProgressBar mpbSmall = null;

	@SuppressLint("SetJavaScriptEnabled")
	public RWebView(Context csContext, int nType) {
		LayoutInflater inflater = LayoutInflater.from(csContext);
		// 仮の親で inflate して、レイアウトの幅・高さ指定を残す
		if (nType == 0) {
			mvView = inflater.inflate(R.layout.r_web_view_pbnone, new LinearLayout(csContext), false);
		} else {
			mvView = inflater.inflate(R.layout.r_web_view_pbsmall, new LinearLayout(csContext), false);
			// pb_small exists only in the progress layout. With type 0, mpbSmall stays null and no
			// chrome client is set.
			mpbSmall = (ProgressBar) mvView.findViewById(R.id.pb_small);
		}
		mwvWeb = (WebView) mvView.findViewById(R.id.wvWeb);
		mwvWeb.getSettings().setJavaScriptEnabled(true);

		if (mpbSmall != null) {
			// WebViewClient は呼び出し側が差し替えるので、進捗は WebChromeClient で見る
			mwvWeb.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int nProgress) {
					// The bar shows for any value below 100 (for example, 40) and hides at 100.
					mpbSmall.setVisibility(nProgress < 100 ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	public View getView() {
		return mvView;
	}

	public WebView getWebView() {
		return mwvWeb;
	}

	// VISIBLE でスクロールバー表示、それ以外は非表示
	public void SetVerticalScrollBar(int nVisibility) {
		mwvWeb.setVerticalScrollBarEnabled(nVisibility == View.VISIBLE);
	}

	public void SetHorizontalScrollbar(int nVisibility) {
		// Same rule as the vertical bar: only VISIBLE enables it, and INVISIBLE or GONE both
		// disable it.
		mwvWeb.setHorizontalScrollBarEnabled(nVisibility == View.VISIBLE);
	}

	// 読み込みを止めて親から外し、破棄
	public void Release() {
		// Stop first, then detach, then destroy: destroy is called only after the WebView is out
		// of the view tree.
		mwvWeb.stopLoading();
		if (mwvWeb.getParent() != null) {
			((ViewGroup) mwvWeb.getParent()).removeView(mwvWeb);
		}
		mwvWeb.destroy();
	}
}
