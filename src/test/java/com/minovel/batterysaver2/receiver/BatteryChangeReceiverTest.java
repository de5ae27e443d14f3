/*
 * Exercises the broadcasts the app handles while charging. ACTION_POWER_CONNECTED starts
 * SetBatteryChangeBroadcast, and battery changes sent while it runs decide whether AlarmDialog
 * opens with the charged percent. plugIn checks that service start and builds the service. battery
 * sends a change with scale 100 and a status code. alarm takes the next started activity and
 * returns its percent, or null when none started. Tests enable percent alarms in "preBatteryDapan"
 * before plugging in.
 */
package com.minovel.batterysaver2.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.minovel.batterysaver2.activity.AlarmDialog;
import com.minovel.batterysaver2.service.SetBatteryChangeBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryChangeReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int level, int status) {
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100).putExtra("status", status));
	}

	private SetBatteryChangeBroadcast plugIn() {
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SetBatteryChangeBroadcast.class.getName(), started.getComponent().getClassName());
		// Builds and starts the service from the intent the receiver sent, so it gets the same
		// extras.
		return Robolectric.buildService(SetBatteryChangeBroadcast.class, started).create().startCommand(0, 1).get();
	}

	private Integer alarm() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(AlarmDialog.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("intent_extra_battery_chage_persent", -1);
	}

	@Test
	public void fullChargeOpensAlarmAfterTheFirstChange() {
		SetBatteryChangeBroadcast service = plugIn();
		// The first change after plugging in gives no alarm, even at 100. The dialog comes on a
		// later change, here 99 and then 100 with status 5.
		battery(100, 2);
		assertNull(alarm());
		battery(99, 2);
		battery(100, 5);
		assertEquals(Integer.valueOf(100), alarm());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void otherLevelsOnlyWhenOnAndOncePerChange() {
		app.getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE).edit().putBoolean("pre_key_alarm_50_chage", true).commit();
		plugIn();
		battery(49, 2);
		// Only the 50% alarm is on, so the step 49→50 opens it. A repeat at 50, a rise to 70
		// (alarm off) and a status-3 event at 30 open nothing.
		battery(50, 2);
		assertEquals(Integer.valueOf(50), alarm());
		battery(50, 2);
		assertNull(alarm());
		battery(70, 2);
		battery(30, 3);
		assertNull(alarm());
	}

	@Test
	public void replugAtTheSamePercentSkipsOnlyThatFirstEvent() {
		app.getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE).edit().putBoolean("pre_key_alarm_70_chage", true).commit();
		plugIn();
		// After unplugging and plugging in again, the first event at 69 is skipped. The next one,
		// at 70, raises the enabled 70% alarm.
		battery(69, 2);
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		plugIn();
		battery(69, 2);
		battery(70, 2);
		assertEquals(Integer.valueOf(70), alarm());
	}

	@Test
	public void unplugOrUnknownStatusStopsTheService() {
		SetBatteryChangeBroadcast service = plugIn();
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertTrue(shadowOf(service).isStoppedBySelf());
		service = plugIn();
		battery(60, 2);
		assertFalse(shadowOf(service).isStoppedBySelf());
		// Status 2 keeps the service running, while status 4 makes it stop itself.
		battery(60, 4);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
