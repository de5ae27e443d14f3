/*
 * Base activity that shows ads, tracks analytics and controls WebView timers for the whole
 * process. onCreate must run before addAdView, because it creates the ad list and the hidden timer
 * WebView. Each onStart starts tracking, resumes the timers and then shows or hides every
 * registered slot. onUserLeaveHint pauses the timers again, onStop ends tracking, and onDestroy
 * destroys the timer WebView and each ad view that has a web view.
 */
package fenlelin.RLib.RBase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import fenlelin.RLib.RAd.RGoogleAnalyticsV2;
import fenlelin.RLib.RBase.Doc.DocAdInfo;
import fenlelin.RLib.RIgnis.RIgnisAdNetworkView3;

public class RBaseFragmentActivity2 extends FragmentActivity {

	public FragmentActivity mcsActivity = null;

	// AD系
	private ArrayList<DocAdInfo> maryAdInfo = null;
	private boolean mbAdVisible = true;

	// WebViewタイマー操作用（onDestroyで破棄）
	private WebView mcsTimerWebView = null;
	
	// 広告IDと広告URL追加
	public void addAdView(int viewid, String strAdURL) {
		DocAdInfo dDoc = new DocAdInfo();
		dDoc.mnViewID = viewid;
		dDoc.mstrAdURL = strAdURL;
		// Precondition: call after super.onCreate, or maryAdInfo is still null.
		dDoc.mcsAdView = new RIgnisAdNetworkView3(this);		
		maryAdInfo.add(dDoc);
	}

	// 広告IDと広告URL追加（透明OK / NG）
	public void addAdView(int viewid, String strAdURL, boolean bTrance) {
		DocAdInfo dDoc = new DocAdInfo();
		dDoc.mnViewID = viewid;
		dDoc.mstrAdURL = strAdURL;
		// Applied through SetTrans on each onStart; the two-argument overload does not set this
		// field.
		dDoc.mbTrancelation = bTrance;
		dDoc.mcsAdView = new RIgnisAdNetworkView3(this);		
		maryAdInfo.add(dDoc);
	}

	// 広告表示のON/OFFを設定
	public void setAdVisible(boolean bAdVisible) {
		// Checked on every onStart, so the new value applies the next time the activity starts.
		mbAdVisible = bAdVisible;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アクテビティ自信を設定
		this.mcsActivity = this;

		// 広告情報リストの作成
		maryAdInfo = new ArrayList<DocAdInfo>();

		// This WebView is never shown; it exists only to call the timer methods in the lifecycle
		// callbacks below.
		mcsTimerWebView = new WebView(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// resumeTimers affects every WebView in the process, so the activity's one timer WebView is
		// enough to resume the ad views' timers.
		mcsTimerWebView.resumeTimers();	
	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// GoogleAnalytics
		RGoogleAnalyticsV2.StartTracking(this.mcsActivity);

		// onStart runs before onResume, so the timers are resumed here before the ads are loaded
		// again.
		mcsTimerWebView.resumeTimers();

		// 広告再活性
		for (DocAdInfo dDoc : maryAdInfo) {
			if (mbAdVisible) {
				// Transparency is set before each display, because ads are displayed again on
				// every start.
				dDoc.mcsAdView.SetTrans(dDoc.mbTrancelation);
				// The content view must contain this id as a LinearLayout, or the cast fails.
				dDoc.mcsAdView.DispAdNetwork(this, (LinearLayout) findViewById(dDoc.mnViewID), dDoc.mstrAdURL);
			} else {
				// GONE makes a hidden ad take no layout space.
				findViewById(dDoc.mnViewID).setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Pauses every WebView timer in the process when the user leaves, for example with Home;
	 * onStart and onResume resume them.
	 */
	@Override
	public void onUserLeaveHint() {
		// ユーザー操作で画面を離れる場合の処理

		mcsTimerWebView.pauseTimers();

	}

	@Override
	protected void onStop() {
		// アクティビティが停止する直前の処理

		super.onStop();

		// Google Analytics トラッキング終了
		RGoogleAnalyticsV2.EndTracking(this.mcsActivity);

	}

	@Override
	protected void onDestroy() {
		// アクティビティ終了

		super.onDestroy();

		mcsTimerWebView.destroy();

		for (DocAdInfo dDoc : maryAdInfo) {

			// Adview
			if (dDoc.mcsAdView != null && dDoc.mcsAdView.getWebView() != null) {
				// Ad views are destroyed only after super.onDestroy and after the timer WebView
				// has been destroyed.
				dDoc.mcsAdView.onDestroy((LinearLayout) findViewById(dDoc.mnViewID));
			}

		}

	}

}
