/*
 * Starts or stops battery monitoring as the charger is plugged in or removed. On connect it starts
 * SetBatteryChangeBroadcast with the extra type set to "start". On disconnect it stops the running
 * service instance, if one exists.
 */
package com.minovel.batterysaver2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.minovel.batterysaver2.service.SetBatteryChangeBroadcast;

public class PowerConnectChangeReceiver extends BroadcastReceiver{
	Handler handler = new Handler();
	Context mcsContext= null;


	@Override
	public void onReceive( Context csContext, Intent intent) {
		mcsContext = csContext;

		//充電が開始された
		if( intent.getAction().equals( Intent.ACTION_POWER_CONNECTED )){
			Log.v( "PowerConnectChangeReceiver", "サービスを起動だよ" );
			Intent csKidou = new Intent( csContext, SetBatteryChangeBroadcast.class );
			csKidou.putExtra("type", "start");
			// Starting an already running service delivers the intent again rather than creating a
			// second instance.
			csContext.startService( csKidou );

		}else if( intent.getAction().equals( Intent.ACTION_POWER_DISCONNECTED )){
			//充電の解除
			if( SetBatteryChangeBroadcast.GetService() != null ){
				Log.v( "PowerConnectChangeReceiver", "サービス終了だよ" );
				// Stopping is skipped when no instance is recorded, so a disconnect without an
				// earlier connect does nothing.
				SetBatteryChangeBroadcast.GetService().stopSelf();
			}

		}
	}


}
