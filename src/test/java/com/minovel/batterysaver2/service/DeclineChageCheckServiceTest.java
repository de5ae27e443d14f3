/*
 * Runs DeclineChageCheckService at a chosen battery level and checks the notification it posts,
 * the screen that notification opens and the alarm that starts the service again. settingsOff puts
 * most device settings in their saving state before each test but leaves Wi-Fi on; tests turn
 * Bluetooth on to have two settings on. run posts a sticky discharging state (status 3), starts
 * the service, waits for its worker thread and the main looper, returns the posted notification
 * and cancels all notifications so the next run starts empty. opened launches BatteryMain with the
 * notification's content intent and returns the fragment in llFragment.
 */
package com.minovel.batterysaver2.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.fragment.FragmentPowerSavingList;
import com.minovel.batterysaver2.fragment.FragmentSakusakuMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeclineChageCheckServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void settingsOff() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ContentResolver.setMasterSyncAutomatically(false);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	private Notification run(int level) throws InterruptedException {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100).putExtra("status", 3));
		// StartDeclineChangeService only requests the start; the test then builds the service
		// object from the recorded intent.
		DeclineChageCheckService.StartDeclineChangeService(app);
		ServiceController<DeclineChageCheckService> controller =
				Robolectric.buildService(DeclineChageCheckService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Waits up to 5 seconds for each thread named AlarmService_Service, so work the service
		// does off the main thread is done before its results are read.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("AlarmService_Service")) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A service that stopped itself is taken through onDestroy here, as the system would do.
		if (shadowOf(controller.get()).isStoppedBySelf()) {
			controller.destroy();
		}
		// The notification is looked up under the resource id decline_change_notification_id, used
		// here as the notification id.
		Notification notice = shadowOf(nm).getNotification(R.string.decline_change_notification_id);
		nm.cancelAll();
		return notice;
	}

	private Fragment opened(Notification notice) {
		// getSavedIntent returns the intent the PendingIntent wraps, so the activity is built the
		// way a tap on the notification would start it.
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.llFragment);
	}

	@Test
	public void twoSettingsOnPostsPowerSavingNoticeAndReschedules() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		long now = System.currentTimeMillis();
		// Level 15 with Wi-Fi and Bluetooth both on gives the power-saving notice.
		Notification notice = run(15);
		long after = System.currentTimeMillis();
		assertEquals(app.getString(R.string.text_notification_setuden_msg), shadowOf(notice).getContentText().toString());
		assertEquals(R.drawable.notification, notice.getSmallIcon().getResId());
		assertTrue(opened(notice) instanceof FragmentPowerSavingList);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The next check is scheduled 1800000 ms (30 minutes) after the run. Its trigger time
		// therefore lies between now + 1800000 and after + 1800000.
		assertTrue(alarm.getTriggerAtMs() >= now + 1800000L && alarm.getTriggerAtMs() <= after + 1800000L);
		assertEquals(DeclineChageCheckService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void speedUpNoticeOnceUntilAboveTwentyThenANewNoticeOpensItsOwnScreen() throws Exception {
		// Level 21 gives no notice, but 20 does. With only Wi-Fi on it is the speed-up notice,
		// whose intent carries menu id 2.
		assertNull(run(21));
		Notification notice = run(20);
		assertEquals(app.getString(R.string.text_notification_sakusaku_msg), shadowOf(notice).getContentText().toString());
		assertEquals(2, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("intent_extra_menu_id", -1));
		assertTrue(opened(notice) instanceof FragmentSakusakuMain);
		// A second run at 10 posts nothing, because the speed-up notice is given once.
		assertNull(run(10));
		// A charging change to 25, sent while SetBatteryChangeBroadcast runs, takes the level
		// above 20. After that, a run at 16 with two settings on posts a notice again, this time
		// opening the power-saving list.
		ServiceController<SetBatteryChangeBroadcast> charging = Robolectric.buildService(SetBatteryChangeBroadcast.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 25).putExtra("scale", 100).putExtra("status", 2));
		shadowOf(Looper.getMainLooper()).idle();
		charging.destroy();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		assertTrue(opened(run(16)) instanceof FragmentPowerSavingList);
	}

	@Test
	public void deviceWithoutBluetoothStillGetsTheSpeedUpNotice() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// With Bluetooth unsupported only Wi-Fi is on, so level 15 still gives the speed-up
		// notice.
		assertEquals(app.getString(R.string.text_notification_sakusaku_msg), shadowOf(run(15)).getContentText().toString());
	}

	@Test
	public void settingOffNeitherNotifiesNorReschedules() throws Exception {
		// With the notification flag false, even level 5 posts nothing and no alarm is scheduled.
		app.getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE).edit()
				.putBoolean("pre_key_decline_chage_notification_flag", false).commit();
		assertNull(run(5));
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}
}
