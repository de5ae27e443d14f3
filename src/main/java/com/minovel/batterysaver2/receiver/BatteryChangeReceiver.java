/*
 * Handles battery-change broadcasts and turns them into charge-level alarms. It computes the
 * charge percent and keeps the last value in preferences, so it acts only when the percent
 * changes. At 100, 70, 50 and 30 percent it opens the alarm dialog if that alarm is enabled.
 * Monitoring stops on reaching 100 with the full-charge alarm on, or when the status is not
 * charging, full or discharging. A single shared instance is exposed so that the same object can
 * be registered and unregistered.
 */
package com.minovel.batterysaver2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.minovel.batterysaver2.innerLib.RIntentManager;
import com.minovel.batterysaver2.service.SetBatteryChangeBroadcast;

import fenlelin.RLib.RUtils.RPreferences;

public class BatteryChangeReceiver extends BroadcastReceiver{
	static final BatteryChangeReceiver csBattery = new BatteryChangeReceiver();
	public static BatteryChangeReceiver getInstanse() {
	    return csBattery;
	}


	@Override
	public void onReceive(Context csContext, Intent intent) {

		//バッテリーの状態が変化した
		if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
			int nStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			if( nStatus == BatteryManager.BATTERY_STATUS_CHARGING || nStatus == BatteryManager.BATTERY_STATUS_FULL || nStatus == BatteryManager.BATTERY_STATUS_DISCHARGING ){
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 0);
				// Float division then truncation: level 45 of scale 50 gives 90. A scale of 0
				// gives NaN, which becomes 0, or Infinity, which becomes Integer.MAX_VALUE.
				int nPersent = (int)((float) level / (float)scale * 100);

				RPreferences csRPre = new RPreferences( csContext, "preBatteryDapan",  Context.MODE_PRIVATE );
				//前回の充電率
				int nPrePersent = csRPre.GetPreferencesInt( "pre_key_chage_pre_persent", -1 );

				//20以下になったら、通知を再表示する
				if( nPersent > 20 ){
					// Above 20 percent the "already shown" flag is cleared, so the low-battery
					// notification can appear again after the next drop.
					csRPre.SetPreferencesBoolean( "pre_key_disp_notification_sumi_flag", false );
				}

				//状態が変化したときのみ、処理する。
				if( nPrePersent != nPersent ){
					// Stored before any alarm fires, so a repeated broadcast at the same percent
					// does not show the dialog twice.
					csRPre.SetPreferencesInt( "pre_key_chage_pre_persent", nPersent );

					//初回のイベントは無視する。
					boolean bFirst = csRPre.GetPreferencesBoolean( "pre_key_chage_first_secive_flag", false );
					// Every event in these states writes the flag false below, changed percent or
					// not, so only the first event after the service sets it is skipped.
					if( bFirst == false ){
						// Only the full-charge alarm defaults to on. Stopping the service
						// afterward ends monitoring after one full-charge alert.
						if( nPersent == 100 &&  csRPre.GetPreferencesBoolean( "pre_key_alarm_full_chage", true) == true ){
							RIntentManager.ExecIntentAlarmDialog( csContext, nPersent );
							if( SetBatteryChangeBroadcast.GetService() != null ){
								SetBatteryChangeBroadcast.GetService().stopSelf();
							}

						}else if( nPersent == 70 &&  csRPre.GetPreferencesBoolean( "pre_key_alarm_70_chage", false) == true ){
							RIntentManager.ExecIntentAlarmDialog( csContext, nPersent );

						}else if( nPersent == 50 &&  csRPre.GetPreferencesBoolean( "pre_key_alarm_50_chage", false) == true ){
							RIntentManager.ExecIntentAlarmDialog( csContext, nPersent );

						}else if( nPersent == 30 &&  csRPre.GetPreferencesBoolean( "pre_key_alarm_30_chage", false) == true ){
							RIntentManager.ExecIntentAlarmDialog( csContext, nPersent );

						}
					}
				}
				csRPre.SetPreferencesBoolean( "pre_key_chage_first_secive_flag", false );
			}else{
				// Any other status, such as unknown or not charging, ends monitoring.
				if( SetBatteryChangeBroadcast.GetService() != null ){
					SetBatteryChangeBroadcast.GetService().stopSelf();
				}
			}
		}



	}
}
