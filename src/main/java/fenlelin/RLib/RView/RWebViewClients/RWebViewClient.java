/*
 * Loads every navigated URL into the same WebView and reports it as handled, so no link opens an
 * outside app.
 */
package fenlelin.RLib.RView.RWebViewClients;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * リンク先も同じ WebView 内で表示する WebViewClient
 */
public class RWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
