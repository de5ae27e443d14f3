package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.webkit.WebView;

/**
 * アプリバナー用。app:// と jump:// を http:// にしてからブラウザで開く。
 */
public class RIgnisAdWebViewClient2 extends RIgnisAdWebViewClient {

	public RIgnisAdWebViewClient2(WebView wvView, Activity csActivity) {
		super(wvView, csActivity);
	}

	@Override
	protected String ChangeURL(final String strURL) {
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
}
