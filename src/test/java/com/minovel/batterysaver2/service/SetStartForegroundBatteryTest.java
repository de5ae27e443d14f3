/*
 * Checks that the main activity starts the foreground battery service, and that the service's
 * foreground notification follows the sticky battery broadcast. battery posts a sticky
 * ACTION_BATTERY_CHANGED with a level out of a scale of 100, then drains the main looper so
 * receivers run. text inflates the notification's custom remote view and reads its battery label.
 * The test expects the icon and the label to match level 45 at start and level 100 after a later
 * broadcast, and the tap intent to open the main activity.
 */
package com.minovel.batterysaver2.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetStartForegroundBatteryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void battery(int level) {
		// Sent sticky so that a receiver registered after this call still gets the latest value;
		// the main looper is idled so queued deliveries run before the caller asserts.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100).putExtra("status", 3));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Notification notification) {
		// apply inflates the remote views into a real view tree with no parent, so the label can
		// be read like any TextView.
		return ((TextView) notification.contentView.apply(app, null).findViewById(R.id.tvBattery)).getText().toString();
	}

	@Test
	public void notificationShowsLevelAndOpensMain() {
		battery(45);
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class).setup().get();
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(SetStartForegroundBattery.class.getName(), started.getComponent().getClassName());
		// The service is built from the exact intent the activity started, then started once with
		// flags 0 and start id 1.
		SetStartForegroundBattery service = Robolectric.buildService(SetStartForegroundBattery.class, started).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.battery_notification_45, notification.icon);
		assertEquals("電池残量 45％", text(notification));
		assertEquals(BatteryMain.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// There is no new start command here: the running service must refresh its foreground
		// notification from the broadcast alone.
		battery(100);
		notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.battery_notification_100, notification.icon);
		assertEquals("電池残量 100％", text(notification));
	}
}
