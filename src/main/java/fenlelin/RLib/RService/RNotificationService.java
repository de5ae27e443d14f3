/*
 * Service that stops as soon as it starts. setAlarm schedules one start of it at a wall-clock time
 * through AlarmManager.
 */
package fenlelin.RLib.RService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * まとめ通知の表示サービス。RNewsReceiverがアラームで予約するだけで、表示内容は定められていないため起動後すぐ終了する。
 */
public class RNotificationService extends Service {

	// timeInMillisにこのサービスを起動するアラームを設定する
	public static void setAlarm(Context context, long timeInMillis) {
		Intent intent = new Intent(context, RNotificationService.class);
		// The request code is always 0 and the intent is always the same, so each call replaces
		// the previously set alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; if it is asleep, the start waits until it next wakes.
		am.set(AlarmManager.RTC, timeInMillis, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
