/*
 * Keeps the shared BatteryChangeReceiver registered for battery-change broadcasts while this
 * service runs, and exposes the running instance through a static accessor. Each start writes a
 * first-start flag to the "preBatteryDapan" preferences before registering, and onDestroy
 * unregisters the receiver.
 */
package com.minovel.batterysaver2.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.minovel.batterysaver2.receiver.BatteryChangeReceiver;

import fenlelin.RLib.RUtils.RPreferences;

public class SetBatteryChangeBroadcast extends Service
{
	private RPreferences mcsRPre = null;

	/**
	 * Set in onCreate and returned by GetService; onDestroy does not clear it.
	 */
	private static SetBatteryChangeBroadcast mcsService = null;

	private PendingIntent alarmSender;

	Handler handler = new Handler();

	/**
	 * getInstanse supplies the receiver object that onStart registers and onDestroy unregisters.
	 */
	private BatteryChangeReceiver rBatteryReceiver = BatteryChangeReceiver.getInstanse();

	public static SetBatteryChangeBroadcast GetService()
	{
		return mcsService;
	}

	/**
	 * サービス生成
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		mcsService = SetBatteryChangeBroadcast.this;

		mcsRPre = new RPreferences( this, "preBatteryDapan", Context.MODE_PRIVATE );
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// 初回フラグをセットしておく
		mcsRPre.SetPreferencesBoolean( "pre_key_chage_first_secive_flag", true );

		// 電池残量をレシーバーから受け取るためフィルター
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_BATTERY_CHANGED);

		// レシーバー登録
		registerReceiver( rBatteryReceiver, filter1 );
	}

	/**
	 * サービス終了
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			// IllegalArgumentException comes when onStart never registered the receiver. Other
			// exceptions are swallowed as well, so super.onDestroy still runs.
			unregisterReceiver( rBatteryReceiver );
		}
		catch( IllegalArgumentException e )
		{
			// 未登録時の例外のため無視
		}
		catch( Exception e )
		{
			// 予期せぬエラー
		}

		super.onDestroy();
		Log.v( "SetBatteryChangeBroadcast", "onDestroyだよ" );
	}

	/**
	 * コネクト（未使用)
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
