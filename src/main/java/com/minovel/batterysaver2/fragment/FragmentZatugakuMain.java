/*
 * Shows a web page from DefBattery.getKonetaURL inside an RWebView, with a WebView-kind ad banner
 * placed above it. newInstance and Release share one static instance between callers. onCreateView
 * builds the RWebView, adds it to llWebView and starts the load. BackWebView steps back through
 * the page history and reports whether it did, so a caller can tell if the back press was used.
 */
package com.minovel.batterysaver2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseFragment;

import fenlelin.RLib.RAd.RGoogleAnalytics;
import fenlelin.RLib.RIgnis.RIgnisAdNetworkView;
import fenlelin.RLib.RView.RWebView;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

public class FragmentZatugakuMain extends BaseFragment implements View.OnClickListener {

	/** インスタンス **/
	private static FragmentZatugakuMain instance = null;
	
	/** ルートビュー **/
	private View m_csView = null;
	
	private RWebView m_rwvAppInfo = null;
	
	/**
	 * コンストラクタ
	 */
	public FragmentZatugakuMain() {
		
	}
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate(savedInstanceState);

	}// onCreate()
	
	/**
	 * Returns the shared instance, creating it on the first call and again after Release has
	 * cleared it.
	 */
	public static FragmentZatugakuMain newInstance() {
		
		// 存在しない場合はインスタンス作成
		if( instance == null ) {
			
			instance = new FragmentZatugakuMain();
			
		}
		
		return instance;
		
	}// newInstance()

	/**
	 * インスタンス解放
	 */
	public static void Release() {
		
		instance = null;
		
	}// Release()
	
	/**
	 * Steps the WebView back one page when it has history. Returns false when no RWebView has been
	 * built yet or there is no page to go back to.
	 */
	public boolean BackWebView() {
		
		boolean bBack = false;
		
		if( m_rwvAppInfo != null && m_rwvAppInfo.getWebView().canGoBack() ) {
			
			m_rwvAppInfo.getWebView().goBack();
			bBack = true;
			
		}
		
		return bBack;
		
	}// BackWebView()
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// ビューの取得
		m_csView = inflater.inflate(R.layout.fragment_zatugaku_main, container, false);

		// Fills llAdView2 with a WebView-kind ad loaded from the ad network URL.
		RIgnisAdNetworkView.DispAdNetwork(mcsActivity, (LinearLayout)m_csView.findViewById(R.id.llAdView2), RIgnisAdNetworkView.ADNETWORK_KIND_WEBVIEW, DefBattery.getAdNetworkKonetaInfoURL());
		
		RGoogleAnalytics.AddPageView(getClass().getSimpleName() + "(人気雑学)");
		
		//雑学ページを表示するWebView
		m_rwvAppInfo = new RWebView( mcsActivity, 1 );
		
		m_rwvAppInfo.SetHorizontalScrollbar(View.GONE);
		
		((LinearLayout)m_csView.findViewById(R.id.llWebView)).addView(m_rwvAppInfo.getView());
		// A new RWebView is made in each onCreateView, so coming back to the shared instance loads
		// the page again from the start.
		m_rwvAppInfo.getWebView().loadUrl(DefBattery.getKonetaURL());
		m_rwvAppInfo.getWebView().setWebViewClient(new RWebViewClient());
		
		return m_csView;
		
	}// onCreateView()

	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
}// FragmentZatugakuMain
