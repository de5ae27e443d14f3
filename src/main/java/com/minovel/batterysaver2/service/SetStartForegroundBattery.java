/*
 * Keeps a foreground notification that shows the battery percentage. onCreate builds a
 * battery-change receiver and onStart registers it. Every broadcast rebuilds a notification with
 * an icon matched to the percentage and a text layout, then passes it to startForeground. All
 * startForeground calls use one id, so each reading replaces the shown notification instead of
 * adding another. The receiver reaches the service through the static GetService, and
 * getIconResorceID maps a percentage from 1 to 100 to one of a hundred drawables.
 */
package com.minovel.batterysaver2.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import fenlelin.RLib.RUtils.RPreferences;

public class SetStartForegroundBattery extends Service
{
	private RPreferences mcsRPre = null;

	/**
	 * The running instance, set in onCreate before onStart can register the receiver. The receiver
	 * relies on it for strings, the PendingIntent context and startForeground.
	 */
	private static SetStartForegroundBattery mcsService = null;

	private PendingIntent alarmSender;

	Handler handler = new Handler();

	/**
	 * Built in onCreate so it exists before onStart registers it; onDestroy unregisters this same
	 * object.
	 */
	private ChangeForegroundStatus rBatteryReceiver = null;

	public static SetStartForegroundBattery GetService()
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

		mcsService = SetStartForegroundBattery.this;

		mcsRPre = new RPreferences( this, "preRLibIgnis", Context.MODE_PRIVATE );

		// 電池残量が変更されたかどうかを見るレシーバー
		rBatteryReceiver = new ChangeForegroundStatus();
	}

	/**
	 * サービス開始
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// 電池残量をレシーバーから受け取るためフィルター
		IntentFilter filter1 = new IntentFilter();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once, and
		// the notification appears without waiting for the level to change.
		filter1.addAction( Intent.ACTION_BATTERY_CHANGED );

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
			// Throws IllegalArgumentException when onStart never registered the receiver. Every
			// exception is swallowed, so super.onDestroy still runs.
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
		// This is the same tag SetBatteryChangeBroadcast logs under, so filtering on it shows both
		// services being destroyed.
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

	/**
	 * 電池変更レシーバー
	 */
	public class ChangeForegroundStatus extends BroadcastReceiver
	{
		/**
		 * Runs on the main thread for each battery-change broadcast, including the sticky one
		 * delivered at registration.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 電池残量取得
			int nPersent = 0;
			// The filter only admits battery changes. For any other action nothing is rebuilt and
			// the shown notification stays as it was.
			if( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED ) )
			{
				int level = intent.getIntExtra( "level", 0 );
				int scale = intent.getIntExtra( "scale", 0 );
				// Truncated whole percent: level 57 of scale 100 gives 57, and level 3 of scale 4
				// gives 75. A scale of 0 gives Infinity or NaN, which casts to Integer.MAX_VALUE
				// or 0; the icon clamp below turns those into 100 or 1, but the text shows the raw
				// value.
				nPersent = (int)( ( (float)level / (float)scale ) * 100f );

				// Filled in field by field: icon, when, contentView and contentIntent are the only
				// fields set.
				Notification csNotification = new Notification();
				// The icon is chosen from the whole-number percentage; getIconResorceID covers
				// only 1 to 100, so the percentage is held in that range for it.
				csNotification.icon = getIconResorceID( Math.min( Math.max( nPersent, 1 ), 100 ) );

				try
				{
					// Parsing a fixed string gives the same timestamp on every update. Any parse
					// exception falls back to the current time below.
					DateFormat inFormat = new SimpleDateFormat( "yyyy/MM/dd" );
					Date dt = inFormat.parse( "2010/5/20" );
					csNotification.when = dt.getTime();
				}
				catch (Exception e)
				{
					csNotification.when = System.currentTimeMillis();
				}

				// Tapping the notification opens BatteryMain.
				Intent csIntent = new Intent( getApplicationContext(), BatteryMain.class );
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates
				// and replaces its extras with those of csIntent.
				PendingIntent pendIntent = PendingIntent.getActivity( SetStartForegroundBattery.GetService(), 0, csIntent, PendingIntent.FLAG_UPDATE_CURRENT );

				// The notification body is this custom layout, and tvBattery is its only view
				// given text.
				RemoteViews contentView = new RemoteViews( getApplicationContext().getPackageName(), R.layout.view_notification_battery );
				// text_notification_level is used as a format string with nPersent as its
				// argument, so a 57% reading formats 57 into it.
				contentView.setTextViewText( R.id.tvBattery, String.format( SetStartForegroundBattery.GetService().getString( R.string.text_notification_level ), nPersent ) );

				csNotification.contentView = contentView;
				csNotification.contentIntent = pendIntent;

				// Calling startForeground on every reading keeps the service in the foreground and
				// refreshes the notification under the same id.
				SetStartForegroundBattery.GetService().startForeground( R.string.notification_id_battery, csNotification );
			}
		}
	}

	/**
	 * 通知エリアに表示されるアイコン取得
	 * @param nPersent 電池残量(%)
	 * @return 電池残量が表すアイコン
	 */
	public int getIconResorceID( int nPersent )
	{
		// The switch has no default, so 0 stays the result for any value outside 1 to 100.
		int nResorceID = 0;
		switch( nPersent )
		{
			// Each case n returns battery_notification_n. Because of the clamp, 1 is the lowest
			// value the receiver passes, so a 0% reading also shows this icon.
			case 1:
				nResorceID = R.drawable.battery_notification_1;
				break;
			case 2:
				nResorceID = R.drawable.battery_notification_2;
				break;
			case 3:
				nResorceID = R.drawable.battery_notification_3;
				break;
			case 4:
				nResorceID = R.drawable.battery_notification_4;
				break;
			case 5:
				nResorceID = R.drawable.battery_notification_5;
				break;
			case 6:
				nResorceID = R.drawable.battery_notification_6;
				break;
			case 7:
				nResorceID = R.drawable.battery_notification_7;
				break;
			case 8:
				nResorceID = R.drawable.battery_notification_8;
				break;
			case 9:
				nResorceID = R.drawable.battery_notification_9;
				break;
			case 10:
				nResorceID = R.drawable.battery_notification_10;
				break;
			case 11:
				nResorceID = R.drawable.battery_notification_11;
				break;
			case 12:
				nResorceID = R.drawable.battery_notification_12;
				break;
			case 13:
				nResorceID = R.drawable.battery_notification_13;
				break;
			case 14:
				nResorceID = R.drawable.battery_notification_14;
				break;
			case 15:
				nResorceID = R.drawable.battery_notification_15;
				break;
			case 16:
				nResorceID = R.drawable.battery_notification_16;
				break;
			case 17:
				nResorceID = R.drawable.battery_notification_17;
				break;
			case 18:
				nResorceID = R.drawable.battery_notification_18;
				break;
			case 19:
				nResorceID = R.drawable.battery_notification_19;
				break;
			case 20:
				nResorceID = R.drawable.battery_notification_20;
				break;
			case 21:
				nResorceID = R.drawable.battery_notification_21;
				break;
			case 22:
				nResorceID = R.drawable.battery_notification_22;
				break;
			case 23:
				nResorceID = R.drawable.battery_notification_23;
				break;
			case 24:
				nResorceID = R.drawable.battery_notification_24;
				break;
			case 25:
				nResorceID = R.drawable.battery_notification_25;
				break;
			case 26:
				nResorceID = R.drawable.battery_notification_26;
				break;
			case 27:
				nResorceID = R.drawable.battery_notification_27;
				break;
			case 28:
				nResorceID = R.drawable.battery_notification_28;
				break;
			case 29:
				nResorceID = R.drawable.battery_notification_29;
				break;
			case 30:
				nResorceID = R.drawable.battery_notification_30;
				break;
			case 31:
				nResorceID = R.drawable.battery_notification_31;
				break;
			case 32:
				nResorceID = R.drawable.battery_notification_32;
				break;
			case 33:
				nResorceID = R.drawable.battery_notification_33;
				break;
			case 34:
				nResorceID = R.drawable.battery_notification_34;
				break;
			case 35:
				nResorceID = R.drawable.battery_notification_35;
				break;
			case 36:
				nResorceID = R.drawable.battery_notification_36;
				break;
			case 37:
				nResorceID = R.drawable.battery_notification_37;
				break;
			case 38:
				nResorceID = R.drawable.battery_notification_38;
				break;
			case 39:
				nResorceID = R.drawable.battery_notification_39;
				break;
			case 40:
				nResorceID = R.drawable.battery_notification_40;
				break;
			case 41:
				nResorceID = R.drawable.battery_notification_41;
				break;
			case 42:
				nResorceID = R.drawable.battery_notification_42;
				break;
			case 43:
				nResorceID = R.drawable.battery_notification_43;
				break;
			case 44:
				nResorceID = R.drawable.battery_notification_44;
				break;
			case 45:
				nResorceID = R.drawable.battery_notification_45;
				break;
			case 46:
				nResorceID = R.drawable.battery_notification_46;
				break;
			case 47:
				nResorceID = R.drawable.battery_notification_47;
				break;
			case 48:
				nResorceID = R.drawable.battery_notification_48;
				break;
			case 49:
				nResorceID = R.drawable.battery_notification_49;
				break;
			// Midpoint of the table: a 50% reading, such as level 50 of scale 100, shows
			// battery_notification_50.
			case 50:
				nResorceID = R.drawable.battery_notification_50;
				break;
			case 51:
				nResorceID = R.drawable.battery_notification_51;
				break;
			case 52:
				nResorceID = R.drawable.battery_notification_52;
				break;
			case 53:
				nResorceID = R.drawable.battery_notification_53;
				break;
			case 54:
				nResorceID = R.drawable.battery_notification_54;
				break;
			case 55:
				nResorceID = R.drawable.battery_notification_55;
				break;
			case 56:
				nResorceID = R.drawable.battery_notification_56;
				break;
			case 57:
				nResorceID = R.drawable.battery_notification_57;
				break;
			case 58:
				nResorceID = R.drawable.battery_notification_58;
				break;
			case 59:
				nResorceID = R.drawable.battery_notification_59;
				break;
			case 60:
				nResorceID = R.drawable.battery_notification_60;
				break;
			case 61:
				nResorceID = R.drawable.battery_notification_61;
				break;
			case 62:
				nResorceID = R.drawable.battery_notification_62;
				break;
			case 63:
				nResorceID = R.drawable.battery_notification_63;
				break;
			case 64:
				nResorceID = R.drawable.battery_notification_64;
				break;
			case 65:
				nResorceID = R.drawable.battery_notification_65;
				break;
			case 66:
				nResorceID = R.drawable.battery_notification_66;
				break;
			case 67:
				nResorceID = R.drawable.battery_notification_67;
				break;
			case 68:
				nResorceID = R.drawable.battery_notification_68;
				break;
			case 69:
				nResorceID = R.drawable.battery_notification_69;
				break;
			case 70:
				nResorceID = R.drawable.battery_notification_70;
				break;
			case 71:
				nResorceID = R.drawable.battery_notification_71;
				break;
			case 72:
				nResorceID = R.drawable.battery_notification_72;
				break;
			case 73:
				nResorceID = R.drawable.battery_notification_73;
				break;
			case 74:
				nResorceID = R.drawable.battery_notification_74;
				break;
			case 75:
				nResorceID = R.drawable.battery_notification_75;
				break;
			case 76:
				nResorceID = R.drawable.battery_notification_76;
				break;
			case 77:
				nResorceID = R.drawable.battery_notification_77;
				break;
			case 78:
				nResorceID = R.drawable.battery_notification_78;
				break;
			case 79:
				nResorceID = R.drawable.battery_notification_79;
				break;
			case 80:
				nResorceID = R.drawable.battery_notification_80;
				break;
			case 81:
				nResorceID = R.drawable.battery_notification_81;
				break;
			case 82:
				nResorceID = R.drawable.battery_notification_82;
				break;
			case 83:
				nResorceID = R.drawable.battery_notification_83;
				break;
			case 84:
				nResorceID = R.drawable.battery_notification_84;
				break;
			case 85:
				nResorceID = R.drawable.battery_notification_85;
				break;
			case 86:
				nResorceID = R.drawable.battery_notification_86;
				break;
			case 87:
				nResorceID = R.drawable.battery_notification_87;
				break;
			case 88:
				nResorceID = R.drawable.battery_notification_88;
				break;
			case 89:
				nResorceID = R.drawable.battery_notification_89;
				break;
			case 90:
				nResorceID = R.drawable.battery_notification_90;
				break;
			case 91:
				nResorceID = R.drawable.battery_notification_91;
				break;
			case 92:
				nResorceID = R.drawable.battery_notification_92;
				break;
			case 93:
				nResorceID = R.drawable.battery_notification_93;
				break;
			case 94:
				nResorceID = R.drawable.battery_notification_94;
				break;
			case 95:
				nResorceID = R.drawable.battery_notification_95;
				break;
			case 96:
				nResorceID = R.drawable.battery_notification_96;
				break;
			case 97:
				nResorceID = R.drawable.battery_notification_97;
				break;
			case 98:
				nResorceID = R.drawable.battery_notification_98;
				break;
			case 99:
				nResorceID = R.drawable.battery_notification_99;
				break;
			// 100 is the top of the clamp range, reached by a full level such as 100 of 100, and
			// by a scale of 0 with a positive level.
			case 100:
				nResorceID = R.drawable.battery_notification_100;
				break;
		}
		// Becomes the notification icon; 0 means the value matched no case.
		return nResorceID;
	}
}
