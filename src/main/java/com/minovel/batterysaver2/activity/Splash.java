/*
 * Configures the library splash screen. It supplies the splash image, turns off the camouflage and
 * office GPS checks, passes the server domain and GCM sender ID from DefBattery, reports ready at
 * once, and opens the main screen when the splash finishes.
 */
package com.minovel.batterysaver2.activity;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.innerLib.RIntentManager;

import fenlelin.RLib.RBase.RBaseSplashActivity2;

/************************************************************************
 * クラス名 : Splash.java
 * 機能概要 : 起動時のスプラッシュ画面. 終わるとメイン画面へ.
 ***********************************************************************/
public class Splash extends RBaseSplashActivity2 {

	@Override
	public int GetSplashImageResorceID() {
		return R.drawable.battery_splash;
	}

	// カモフラージュチェックなし
	@Override
	public boolean IsCamouflageCheckFlag() {
		return false;
	}

	@Override
	public boolean IsOfficeGpsFlag() {
		return false;
	}

	@Override
	public String GetAppManagerServerDoamin() {
		return DefBattery.SERVER_DOMAIN;
	}

	@Override
	public String GetGCMSenderID() {
		return DefBattery.GCM_SENDER_ID;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	// メイン画面（あと何分）へ
	@Override
	public void onSplashFinishProcess() {
		RIntentManager.ExecIntentMainActivity(this, 0);
	}
}
