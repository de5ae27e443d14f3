/*
 * Keeps one battery snapshot, shared by every fragment that extends this class, up to date while
 * the fragment is resumed. onResume registers a receiver for battery-change broadcasts with the
 * hosting activity, and onPause unregisters it. Each broadcast copies its extras into the static
 * m_dBattery and then calls the subclass's BatteryInfoChange. Subclasses read m_dBattery directly,
 * so its values are whatever the last broadcast delivered, or the DocBatteryInfo defaults before
 * any broadcast arrives.
 */
package com.minovel.batterysaver2.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.minovel.batterysaver2.doc.DocBatteryInfo;

import fenlelin.RLib.RUtils.RPreferences;

/************************************************************************
 * クラス名 : BaseBatteryFragment.java
 * 機能概要 : バッテリーの情報を提供する.
 *  					 Fragmentクラスにべバッテリー情報を扱える.
 ***********************************************************************/
public abstract class BaseBatteryFragment extends BaseFragment {
	// ############################################################
	// ## var                  | 型        | 概要                     ##
	// ############################################################
	public static DocBatteryInfo m_dBattery = new DocBatteryInfo(); // 共通変数.全部のフラグメントのが参照する.
	/**
	 * Opened in onCreate on the "preRLibIgnis" file; a subclass that declares its own mcsRPre
	 * hides this one.
	 */
	public RPreferences mcsRPre = null;		// プリファレンス

	// バッテリー情報取得オブジェクト.
	private BroadcastReceiver rBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String BATTERY_CHANGED_INTENT_ACTION = "android.intent.action.BATTERY_CHANGED";
			// Only battery-change broadcasts update the snapshot; any other action is ignored.
			if (intent.getAction().equals(BATTERY_CHANGED_INTENT_ACTION)) {
				if (intent.getAction().equals(BATTERY_CHANGED_INTENT_ACTION)) {

					m_dBattery.nHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
					// When the extra is missing, the plugged type defaults to AC rather than to
					// unplugged.
					m_dBattery.nPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
					m_dBattery.nStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
					// Scale and level default to 0 when absent, so anything that divides level by
					// scale must allow for a zero scale.
					m_dBattery.nScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
					m_dBattery.nLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					m_dBattery.nVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
					// 温度は0.1度単位で届く.
					m_dBattery.fTemperatue = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
					// Called only after every field is written, so the subclass always sees a
					// complete snapshot.
					BatteryInfoChange();
				}
			}
		}
	};
	// ***************************************
	// * Overrideメソッド
	// ***************************************
	/***********************************************************************
	 * 概要　　　　 : onCreate時に実行
	 * 引数　　　　 : Bundle savedInstanceState パラメータ
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on super.onCreate having already set mcsActivity; moving this line above that
		// call would pass null.
		mcsRPre = new RPreferences(mcsActivity, "preRLibIgnis", Context.MODE_PRIVATE);
	}

	/***********************************************************************
	 * 概要　　　　 : onResume時に実行
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onResume() {
		super.onResume();
		// バッテリーのフィルタ作成
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);	// 本体の電源状態を取得する設定.
		// Battery-change is a sticky broadcast, so registering also delivers the current state at
		// once and fills m_dBattery without waiting for a change.
		mcsActivity.registerReceiver(rBatteryReceiver, filter);		// バッテリー情報更新のためのレシーバー作成
	}

	/***********************************************************************
	 * 概要　　　　 : onPause時に実行
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		mcsActivity.unregisterReceiver(rBatteryReceiver);
	}

	// ############################################################
	// # AbstractClass                                          ##
	// ############################################################
	abstract public void BatteryInfoChange();	// バッテリー変化のときに通知がくる.
}
