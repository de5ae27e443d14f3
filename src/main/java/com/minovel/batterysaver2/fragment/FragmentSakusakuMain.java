/*
 * Shows a screen with one button that opens the Sindan result screen for a result, plus an ad
 * banner loaded from the URL that DefBattery.getAppInfoSakusakuURL returns. onCreateView inflates
 * the layout, logs the page view and wires the button to this fragment, and onClick reacts only to
 * that button's id.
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
import com.minovel.batterysaver2.innerLib.RIntentManager;

import fenlelin.RLib.RAd.RGoogleAnalytics;
import fenlelin.RLib.RIgnis.RIgnisAdNetworkView;
import fenlelin.RLib.RView.RWebView;

public class FragmentSakusakuMain extends BaseFragment implements View.OnClickListener {

	/** ルートビュー **/
	private View m_csView = null;
	private RWebView m_rwvAppInfo = null;
	
	/**
	 * Request code handed to RIntentManager for the Sindan result screen; this class defines no
	 * onActivityResult of its own.
	 */
	private static final int INTENT_REQUEST_CODE_SINDAN_RESULT = 0;
	
	/**
	 * コンストラクタ
	 */
	public FragmentSakusakuMain() {
		
	}
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate(savedInstanceState);

	}// onCreate()
	
	/**
	 * Each call builds a fresh instance, so Release has nothing to clear.
	 */
	public static FragmentSakusakuMain newInstance() {
		
		return new FragmentSakusakuMain();
		
	}// newInstance()

	/**
	 * インスタンス解放
	 */
	public static void Release() {
		
	}// Release()
	
	
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// ビューの取得
		m_csView = inflater.inflate(R.layout.fragment_sakusaku_main, container, false);

		RGoogleAnalytics.AddPageView(getClass().getSimpleName() + "(長持ち診断)");
		
		// The fragment itself listens, and onClick routes the tap by view id.
		m_csView.findViewById(R.id.ivSindan).setOnClickListener(this);
		
		// Fills llAppInfo with the app-banner kind of ad view, loaded from the given URL.
		RIgnisAdNetworkView.DispAdNetwork(mcsActivity, (LinearLayout)m_csView.findViewById(R.id.llAppInfo), RIgnisAdNetworkView.ADNETWORK_KIND_IGNS_APPBANNER, DefBattery.getAppInfoSakusakuURL());
		
		return m_csView;
		
	}// onCreateView()

	@Override
	public void onClick(View arg0) {
		
		// Only ivSindan is handled; any other id does nothing.
		switch(arg0.getId()) {
		case R.id.ivSindan:
			
			RIntentManager.ExecIntentSindanResultForResult(mcsActivity, 0, INTENT_REQUEST_CODE_SINDAN_RESULT);
			
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
}// FragmentSakusakuMain
