/*
 * Runs a repeating low-battery check. Each start reads a preferences flag on a worker thread.
 * While the flag is on, it hands RService an intent for this service with a half-hour interval and
 * registers a receiver for battery-change broadcasts. Because battery-change is a sticky
 * broadcast, registering delivers the current level at once; the receiver then decides whether to
 * post a one-time notification, stops the service, and onDestroy unregisters it. The
 * notification's text and menu extra depend on how many power-related settings
 * GetCountSettingEnable finds active, and pre_key_disp_notification_sumi_flag in RPreferences
 * keeps it from being posted again.
 */
package com.minovel.batterysaver2.service;

import android.app.AlarmManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.doc.DocPowerSavingInfo;
import com.minovel.batterysaver2.fragment.FragmentPowerSavingList;

import fenlelin.RLib.RNotification.Doc.DocNotificationInfo;
import fenlelin.RLib.RNotification.RNotification;
import fenlelin.RLib.RService.Doc.DocService;
import fenlelin.RLib.RService.RService;
import fenlelin.RLib.RUtils.RPreferences;

public class DeclineChageCheckService extends Service
{
	/**
	 * Preferences file "preBatteryDapan". It is created in onStart, so it is null until the first
	 * start; both the worker thread and the receiver read it.
	 */
	private RPreferences	m_csRPre			= null;
	/**
	 * The service itself, set in onCreate, which the platform runs before onStart. The task and
	 * the receiver use it for contexts, strings and stopSelf.
	 */
	private Service			m_csService			= null;

	/**
	 * サービス生成
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		m_csService = DeclineChageCheckService.this;
	}

	/**
	 * サービス開始
	 * @param csContext
	 */
	public static void StartDeclineChangeService( Context csContext )
	{
		// Static entry point for other components: startService creates the service if needed and
		// delivers onStart, which begins one round of the check.
		Intent intent = new Intent( csContext, DeclineChageCheckService.class );
		csContext.startService( intent );
	}

	/**
	 * サービス開始
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// Created on every start before the thread is launched, so run() always sees a non-null
		// preferences object.
		m_csRPre = new RPreferences( this, "preBatteryDapan", Context.MODE_PRIVATE );

		// 別スレッドで起動
		Thread thr = new Thread( null, task, "AlarmService_Service" );
		thr.start();
	}

	/**
	 * コネクト（未使用)
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * 30分後にバッテリーの状態を監視します。
	 */
	private Runnable task = new Runnable()
	{
		public void run()
		{
			// Defaults to true, so a missing setting counts as enabled. When it is false, nothing
			// is rescheduled and no receiver is registered; the service stops, so the periodic
			// check ends here.
			if( m_csRPre.GetPreferencesBoolean( "pre_key_decline_chage_notification_flag", true ) == true )
			{
				// 30分後にこのサービスを再実行する
				DocService dDocService = new DocService();
				dDocService.mcsIntent = new Intent( m_csService.getApplicationContext(), DeclineChageCheckService.class );
				// AlarmManager.INTERVAL_HALF_HOUR is 1,800,000 milliseconds.
				dDocService.mnExecTime = AlarmManager.INTERVAL_HALF_HOUR;
				RService rRServ = new RService();
				rRServ.ExecRService( m_csService.getApplicationContext(), dDocService );

				// バッテリーの電池残量が変更されるタイミングでチェックするように設定。
				IntentFilter filter1 = new IntentFilter();
				// ACTION_BATTERY_CHANGED is sticky, so registering for it hands the latest battery
				// state to the receiver right away; that first delivery runs the check and then
				// stops the service.
				filter1.addAction(Intent.ACTION_BATTERY_CHANGED);

				// レシーバーの登録
				m_csService.registerReceiver( rServiceBatteryReceiver, filter1 );
			}
			else
			{
				// On this path the service ends without ever registering the receiver, which is
				// why onDestroy has to tolerate an unregistered receiver.
				m_csService.stopSelf();
			}
		}
	};

	/**
	 * レシーバー
	 */
	private BroadcastReceiver rServiceBatteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// No Handler was passed at registration, so onReceive runs on the main thread even
			// though registration happened on the worker thread.
			if( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) )
			{
				// 残量を取得
				int level = intent.getIntExtra( "level", 0 );
				int scale = intent.getIntExtra( "scale", 0 );
				// Whole percentage, truncated: level 19 of scale 100 gives 19, and level 41 of
				// scale 200 gives 20.5, cast to 20; both pass the 20% test below. With a scale of
				// 0 the float division gives Infinity, or NaN for 0/0, which casts to
				// Integer.MAX_VALUE or 0.
				int progress = (int) ( ( (float) level / (float) scale ) * 100f );

				// 残量が20%以下の時
				if( progress <= 20 )
				{
					// Defaults to false, so the first low reading notifies. Once the flag is set
					// true below, later low readings here post nothing.
					if( m_csRPre.GetPreferencesBoolean( "pre_key_disp_notification_sumi_flag", false ) == false )
					{
						// notificationのドキュメント作成
						DocNotificationInfo dDoc = new DocNotificationInfo();
						dDoc.mnIconResorceID = R.drawable.notification;

						Intent csIntent = new Intent( getApplicationContext(), BatteryMain.class );

						// 有効化されている項目が2つ以上ある場合は節電の通知を表示
						if( GetCountSettingEnable() >= 2 )
						{
							dDoc.mstrTitle      = m_csService.getString( R.string.text_notification_setuden_title );
							dDoc.mstrMessage    = m_csService.getString( R.string.text_notification_setuden_msg );
							// Only this extra differs between the two intents: 4 when two or more
							// settings are on, 2 otherwise.
							csIntent.putExtra( "intent_extra_menu_id", 4 );
						}
						else
						{
							dDoc.mstrTitle      = m_csService.getString( R.string.text_notification_sakusaku_title );
							dDoc.mstrMessage    = m_csService.getString( R.string.text_notification_sakusaku_msg );
							csIntent.putExtra( "intent_extra_menu_id", 2 );
						}

						// インテント付与
						dDoc.mcsIntent       = csIntent;

						// 通知を表示
						RNotification csNotification = new RNotification();
						// The integer id of a string resource is passed as the notification id.
						csNotification.DispNotification( m_csService.getApplicationContext(), R.string.decline_change_notification_id, dDoc );
						// Written only after posting: if DispNotification throws, this line is
						// skipped and the flag stays false.
						m_csRPre.SetPreferencesBoolean( "pre_key_disp_notification_sumi_flag", true );
					}
				}

				// 自身を停止
				if( m_csService != null )
				{
					// The service stops after the first reading, low or not, which ends this
					// round; onDestroy then unregisters, and the next round relies on the
					// half-hour restart.
					m_csService.stopSelf();
				}
			}
		}
	};

	/**
	 * 有効になっている省電力対象の設定数を取得
	 * @return 有効な設定の数
	 */
	private int GetCountSettingEnable()
	{
		// Counts entries of the fragment's maryPower array whose system setting is currently on.
		// Ids without a case add nothing, and an id listed twice is counted twice.
		int nCount = 0;

		// A new fragment is built here only to read its maryPower array.
		FragmentPowerSavingList flagment = new FragmentPowerSavingList();

		/** 機能数分回す */
		for( int nIndex = 0 ; nIndex < flagment.maryPower.length ; nIndex++ )
		{
			// 表示するドキュメント
			DocPowerSavingInfo dDoc = flagment.maryPower[nIndex];

			switch( dDoc.mnID )
			{
				case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:	// Wifi
					WifiManager wmWifi = (WifiManager) m_csService.getSystemService( Context.WIFI_SERVICE );
					if( wmWifi.isWifiEnabled() == true )
					{
						nCount++;
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_GPS:	// GPS
					LocationManager lmGPS = (LocationManager)m_csService.getSystemService( Context.LOCATION_SERVICE );
					if( lmGPS.isProviderEnabled( LocationManager.GPS_PROVIDER ) == true )
					{
						nCount++;
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:	// Bluetooth
					BluetoothAdapter baBluetooth =BluetoothAdapter.getDefaultAdapter();
					// A device without Bluetooth has a null default adapter and counts as off.
					if( baBluetooth != null && baBluetooth.isEnabled() == true ) nCount++;
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:	// Sync
					// The global auto-sync switch that applies to all accounts.
					boolean bSync = ContentResolver.getMasterSyncAutomatically();
					if( bSync == true )
					{
						nCount++;
					}
					break;

				case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:	// auto rotate
					try
					{
						// A non-zero value means auto-rotate is on. A missing setting throws
						// SettingNotFoundException, which is printed and adds nothing.
						if( Settings.System.getInt( m_csService.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION ) != 0 )
						{
							nCount++;
						}
					}
					catch (Settings.SettingNotFoundException e)
					{
						e.printStackTrace();
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_LIGHT:	// auto brightness
					try
					{
						// Counted when the brightness mode is anything other than automatic. Any
						// exception, including a missing setting, is printed and adds nothing.
						if( Settings.System.getInt( m_csService.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE ) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC )
						{
							nCount++;
						}
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
					break;
			}
		}
		return nCount;
	}

	/**
	 * サービス終了
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			// Throws IllegalArgumentException when the receiver was never registered, as on the
			// disabled path in run().
			m_csService.unregisterReceiver( rServiceBatteryReceiver );
		}
		catch( IllegalArgumentException e )
		{
			// 未登録時の例外のため無視
		}
	}
}
