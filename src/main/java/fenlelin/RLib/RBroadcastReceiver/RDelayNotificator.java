/*
 * Schedules a notification for a later time and posts it when the alarm fires. createNotification
 * builds the Notification, and sendNotifcationAtTime packs it with its ID into a broadcast to this
 * receiver and sets an AlarmManager alarm. onReceive unpacks both and posts the notification under
 * that ID.
 */
package fenlelin.RLib.RBroadcastReceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 指定時刻に通知を表示するBroadcastReceiver
 */
public class RDelayNotificator extends BroadcastReceiver {

	/**
	 * Extra keys shared by sendNotifcationAtTime and onReceive; the two must match.
	 */
	private static final String EXTRA_ID = "rlib_delay_notification_id";
	private static final String EXTRA_NOTIFICATION = "rlib_delay_notification";

	// 表示する通知を作成する（タップでintentを起動）
	public static Notification createNotification(Context context, int id, int icon, CharSequence ticker,
			CharSequence title, CharSequence message, Intent intent) {
		// id doubles as the request code, so different IDs get separate PendingIntents for the tap
		// action.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, 0);
		return new Notification.Builder(context)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.build();
	}

	// time（ms）に通知を表示するアラームを設定する
	public static void sendNotifcationAtTime(Context context, int id, Notification notification, long time) {
		Intent intent = new Intent(context, RDelayNotificator.class);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_NOTIFICATION, notification);
		// 同じIDの予約は最新の通知内容で置き換える
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device to deliver the broadcast.
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing ID defaults to 0.
		int id = intent.getIntExtra(EXTRA_ID, 0);
		Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}
}
