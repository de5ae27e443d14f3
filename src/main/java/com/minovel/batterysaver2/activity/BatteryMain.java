/*
 * Hosts the main screen. Each of the six bottom menu controls maps to a menu ID, and ChangeMenu
 * swaps the matching fragment into the llFragment container and sets each icon to its on or off
 * image. The starting menu comes from an intent extra, both at creation and in onNewIntent, and
 * falls back to the battery screen. mnMenuID and mfCurrent track what is shown, so a repeat tap on
 * the current entry is ignored and the back key can first go to the trivia fragment's web view.
 * Creation also starts the foreground notification service and the decline check service.
 */
package com.minovel.batterysaver2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseFragmentActivity;
import com.minovel.batterysaver2.fragment.FragmentAlarmInfo;
import com.minovel.batterysaver2.fragment.FragmentAppManagerMain;
import com.minovel.batterysaver2.fragment.FragmentBatteryInfo;
import com.minovel.batterysaver2.fragment.FragmentPowerSavingList;
import com.minovel.batterysaver2.fragment.FragmentSakusakuMain;
import com.minovel.batterysaver2.fragment.FragmentZatugakuMain;
import com.minovel.batterysaver2.service.DeclineChageCheckService;
import com.minovel.batterysaver2.service.SetStartForegroundBattery;

/************************************************************************
 * クラス名 : BatteryMain.java
 * 機能概要 : メイン画面. 下のメニューで各フラグメントを切り替える.
 ***********************************************************************/
public class BatteryMain extends BaseFragmentActivity implements View.OnClickListener {
	// メニューID (intent_extra_menu_id)
	private static final int MENU_ID_BATTERY	= 0;	// あと何分
	private static final int MENU_ID_ALARM		= 1;	// アラーム
	private static final int MENU_ID_SAKUSAKU	= 2;	// 長持ち診断
	private static final int MENU_ID_PACKAGE	= 3;	// アプリ管理
	private static final int MENU_ID_SETUDEN	= 4;	// 節電
	private static final int MENU_ID_ZATUGAKU	= 5;	// 雑学

	/**
	 * Starts at -1, which matches no menu, so the first ChangeMenu call always builds a fragment.
	 */
	private int mnMenuID = -1;			// 表示中のメニュー
	/**
	 * Read by onKeyDown to decide whether the back key goes to the web view.
	 */
	private Fragment mfCurrent = null;	// 表示中のフラグメント

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_main);

		findViewById(R.id.ivBattery).setOnClickListener(this);
		findViewById(R.id.ivAlarm).setOnClickListener(this);
		findViewById(R.id.ivSakusaku).setOnClickListener(this);
		findViewById(R.id.llMenuPackage).setOnClickListener(this);
		findViewById(R.id.ivsetuden).setOnClickListener(this);
		findViewById(R.id.ivzatugaku).setOnClickListener(this);

		// 常駐通知と残量低下チェック
		startService(new Intent(this, SetStartForegroundBattery.class));
		DeclineChageCheckService.StartDeclineChangeService(this);

		// A missing or unknown extra ends up on the battery screen through ChangeMenu's default
		// branch.
		ChangeMenu(getIntent().getIntExtra("intent_extra_menu_id", MENU_ID_BATTERY));
	}

	// 通知から開かれた時
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the menu just
		// shown.
		setIntent(intent);
		ChangeMenu(intent.getIntExtra("intent_extra_menu_id", MENU_ID_BATTERY));
	}

	@Override
	public void onClick(View v) {
		// Clicks from unmatched view IDs are ignored.
		switch (v.getId()) {
			case R.id.ivBattery:	ChangeMenu(MENU_ID_BATTERY);	break;
			case R.id.ivAlarm:		ChangeMenu(MENU_ID_ALARM);		break;
			case R.id.ivSakusaku:	ChangeMenu(MENU_ID_SAKUSAKU);	break;
			case R.id.llMenuPackage:	ChangeMenu(MENU_ID_PACKAGE);	break;
			case R.id.ivsetuden:	ChangeMenu(MENU_ID_SETUDEN);	break;
			case R.id.ivzatugaku:	ChangeMenu(MENU_ID_ZATUGAKU);	break;
		}
	}

	// 画面切り替え（表示中と同じなら何もしない）
	private void ChangeMenu(int nMenuID) {
		// The same menu ID keeps the fragment already shown rather than recreating it.
		if (nMenuID == mnMenuID) {
			return;
		}
		Fragment fFragment;
		switch (nMenuID) {
			case MENU_ID_ALARM:		fFragment = FragmentAlarmInfo.newInstance();		break;
			case MENU_ID_SAKUSAKU:	fFragment = FragmentSakusakuMain.newInstance();		break;
			case MENU_ID_PACKAGE:	fFragment = FragmentAppManagerMain.newInstance();	break;
			case MENU_ID_SETUDEN:	fFragment = FragmentPowerSavingList.newInstance();	break;
			case MENU_ID_ZATUGAKU:	fFragment = FragmentZatugakuMain.newInstance();		break;
			// Any unlisted ID, e.g. 9, is rewritten to MENU_ID_BATTERY before being stored, so
			// mnMenuID and the icons match the screen actually shown.
			default:
				nMenuID = MENU_ID_BATTERY;
				fFragment = FragmentBatteryInfo.newInstance();
				break;
		}
		mnMenuID = nMenuID;
		mfCurrent = fFragment;
		// replace removes the previous fragment in the container before adding the new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.llFragment, fFragment).commit();

		// 選択中のボタンだけ _on の画像
		((ImageView) findViewById(R.id.ivBattery)).setImageResource(nMenuID == MENU_ID_BATTERY ? R.drawable.timer_on : R.drawable.timer);
		((ImageView) findViewById(R.id.ivAlarm)).setImageResource(nMenuID == MENU_ID_ALARM ? R.drawable.alert_on : R.drawable.alert);
		((ImageView) findViewById(R.id.ivSakusaku)).setImageResource(nMenuID == MENU_ID_SAKUSAKU ? R.drawable.sindan_on : R.drawable.sindan);
		((ImageView) ((LinearLayout) findViewById(R.id.llMenuPackage)).getChildAt(0)).setImageResource(nMenuID == MENU_ID_PACKAGE ? R.drawable.erace_on : R.drawable.erace_btn);
		((ImageView) findViewById(R.id.ivsetuden)).setImageResource(nMenuID == MENU_ID_SETUDEN ? R.drawable.setu_on : R.drawable.setu);
		((ImageView) findViewById(R.id.ivzatugaku)).setImageResource(nMenuID == MENU_ID_ZATUGAKU ? R.drawable.zatu_on : R.drawable.zatu);
	}

	// 雑学画面ではまずWebViewを戻す
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the current fragment is the trivia screen and BackWebView
		// returns true; in any other case normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mfCurrent instanceof FragmentZatugakuMain
				&& ((FragmentZatugakuMain) mfCurrent).BackWebView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ReleaseFragment() {
		FragmentBatteryInfo.Release();
		FragmentAlarmInfo.Release();
		FragmentSakusakuMain.Release();
		FragmentAppManagerMain.Release();
		FragmentPowerSavingList.Release();
		FragmentZatugakuMain.Release();
	}
}
