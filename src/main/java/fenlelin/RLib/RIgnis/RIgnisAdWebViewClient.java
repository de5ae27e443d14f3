/*
 * Sends tapped ad links to an outside app while other loads stay in the WebView. A touch listener
 * sets mbTouch when a finger lifts. The next shouldOverrideUrlLoading or onLoadResource call that
 * sees the flag stops the WebView, clears the flag and passes the URL, after ChangeURL, to
 * ROtherIntent.ExecIntentBrowser.
 */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import fenlelin.RLib.RUtils.ROtherIntent;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

/**
 * 広告用 WebViewClient。タップしたリンクはブラウザで開き、それ以外の読み込みは WebView 内で行う。
 */
public class RIgnisAdWebViewClient extends RWebViewClient {
	private Activity mcsActivity = null;
	// 指を離したら立て、次の遷移かリソース読み込みをブラウザへ回して下ろす
	private boolean mbTouch = false;

	public RIgnisAdWebViewClient(WebView wvView, Activity csActivity) {
		mcsActivity = csActivity;

		// The constructor only attaches this listener, so the caller must still install this
		// client on the same WebView or the flag is never read.
		wvView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mbTouch = true;
				}
				// false でタッチ処理は WebView にも渡す
				return false;
			}
		});
	}

	// ブラウザへ渡す前のURL変換（そのまま）
	protected String ChangeURL(final String strURL) {
		return strURL;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// WebView内でURLタッチするとこに通過するので、このタイミングのみインテント
		boolean bRt = false;
		// Whichever callback sees the flag first clears it, so one tap opens one URL externally.
		// Returning false otherwise lets the WebView load the URL itself instead of going through
		// the base class's loadUrl.
		if (mbTouch) {
			view.stopLoading();
			mbTouch = false;
			ROtherIntent.ExecIntentBrowser(mcsActivity, ChangeURL(url));
			bRt = true;
		}
		return bRt;
	}

	@Override
	public void onLoadResource(WebView wv, String url) {
		super.onLoadResource(wv, url);

		if (mbTouch) {    //リソースのロードを中断
			wv.stopLoading();
			mbTouch = false;
			ROtherIntent.ExecIntentBrowser(mcsActivity, ChangeURL(url));
		}
	}
}
