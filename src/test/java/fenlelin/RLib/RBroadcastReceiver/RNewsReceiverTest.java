/*
 * Exercises the news receiver through broadcasts, with notification info kept in RNewsDb. Helpers
 * build info intents carrying notification.* extras, write or read a DocNotificationInfo directly,
 * insert a bare news_info row, and shift the default time zone so that local time reads a chosen
 * hour. Tests check which alarms are scheduled: the notification service at 22:00 on the stored
 * date, and the connection service before 18:00. They also check which infos are stored or marked
 * notified, and what is forwarded to another package when that package changes.
 */
package fenlelin.RLib.RBroadcastReceiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import fenlelin.RLib.RDB.RNewsDb;
import fenlelin.RLib.RService.Doc.DocNotificationInfo;
import fenlelin.RLib.RService.RConnectionService;
import fenlelin.RLib.RService.RNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RNewsReceiverTest {
	private static final String OWN = "com.minovel.batterysaver2";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved when the test object is created so that the After method can restore it, since setNow
	 * changes a setting shared by the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void updateThenBootSchedulesTheNotificationAt22() {
		// A news row must exist; the boot test shows that no alarm is scheduled without one.
		insertNews();
		// The target package equals this app's own package, so the receiver keeps the info.
		send(info(RNewsReceiver.ACTION_UPDATE_NOTIFICATION_INFO, 3, false, "2099/04/05", OWN).putExtra("target.package_name", OWN));
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));

		ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(RNotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Formatted in the default time zone as year/month/day and time; the alarm must fall at
		// 22:00 on the info's date.
		assertEquals("2099/04/05 22:00:00", String.format("%tY/%<tm/%<td %<tT", at));
	}

	@Test
	public void notificationCompleteMarksThatInfoNotified() {
		store(4, false, "2099/04/05", OWN);
		store(5, false, "2099/04/06", OWN);
		// Only the id given in the intent is marked; id 5 stays unnotified.
		send(new Intent(RNewsReceiver.ACTION_NOTIFICATION_COMPLETE).putExtra("notification.id", 4));
		assertTrue(stored(4).mIsNotified);
		assertFalse(stored(5).mIsNotified);
	}

	@Test
	public void cancelConnectionCancelsTheAlarmAndKeepsInfoUnlessStoredIsNotified() {
		// A connection alarm 60 s ahead gives the cancel action something to remove.
		RNewsReceiver.setConnectionAlarm(app, System.currentTimeMillis() + 60000);
		send(info(RNewsReceiver.ACTION_CANCEL_CONNECTION, 6, false, "2099/04/05", OWN));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
		assertEquals("2099/04/05", stored(6).mNotificationDate);

		// When the stored info is already notified, the cancel leaves the stored date and flag as
		// they were instead of taking the intent's values.
		store(7, true, "2099/04/05", OWN);
		send(info(RNewsReceiver.ACTION_CANCEL_CONNECTION, 7, false, "2099/05/05", OWN));
		assertTrue(stored(7).mIsNotified);
		assertEquals("2099/04/05", stored(7).mNotificationDate);
	}

	@Test
	public void updateInfoIsKeptOnlyForThisPackage() {
		// The first intent names another package as target and the second names none; the test
		// expects neither to be stored.
		send(info(RNewsReceiver.ACTION_UPDATE_NOTIFICATION_INFO, 8, false, "2099/04/05", OWN).putExtra("target.package_name", "com.other.app"));
		send(info(RNewsReceiver.ACTION_UPDATE_NOTIFICATION_INFO, 9, false, "2099/04/05", OWN));
		assertNull(stored(8));
		assertNull(stored(9));
		// With a matching target, the stored row keeps the intent's own package name and notified
		// flag.
		send(info(RNewsReceiver.ACTION_UPDATE_NOTIFICATION_INFO, 10, true, "2099/04/05", "com.other.app").putExtra("target.package_name", OWN));
		assertEquals("com.other.app", stored(10).mPackageName);
		assertTrue(stored(10).mIsNotified);
	}

	@Test
	public void dateChangeSchedulesTheConnectionBefore18Only() {
		// Morning, late night and five seconds before 18:00. At 23:30 the alarm must land before
		// 18:00 on the next day.
		for (int[] time : new int[][] {{9, 30, 0}, {23, 30, 0}, {17, 59, 55}}) {
			setNow(time);
			shadowOf(alarms()).getScheduledAlarms().clear();
			send(new Intent(Intent.ACTION_DATE_CHANGED));
			ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
			assertEquals(RConnectionService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			Calendar limit = Calendar.getInstance();
			if (time[0] == 23) {
				limit.add(Calendar.DATE, 1);
			}
			limit.set(Calendar.HOUR_OF_DAY, 18);
			limit.set(Calendar.MINUTE, 0);
			limit.set(Calendar.SECOND, 0);
			limit.set(Calendar.MILLISECOND, 0);
			// One second of slack allows for time spent between sending the broadcast and reading
			// the clock.
			assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() - 1000);
			assertTrue(alarm.getTriggerAtMs() < limit.getTimeInMillis());
		}
		// At 18:30 no connection alarm is expected at all.
		setNow(new int[] {18, 30, 0});
		shadowOf(alarms()).getScheduledAlarms().clear();
		send(new Intent(Intent.ACTION_DATE_CHANGED));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void packageChangeSendsTheLatestInfoToThatPackage() {
		// Robolectric registers manifest receivers by action only (no data scheme): delivered directly
		new RNewsReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
		// With no info stored, nothing is forwarded.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		store(11, false, "2099/04/05", OWN);
		store(12, true, "2099/04/06", OWN);
		String[] actions = {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_DATA_CLEARED};
		for (String action : actions) {
			new RNewsReceiver().onReceive(app, new Intent(action, Uri.parse("package:com.other.app")));
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Each of the three package actions sends exactly one broadcast.
		assertEquals(3, sent.size());
		Intent update = sent.get(2);
		assertEquals(RNewsReceiver.ACTION_UPDATE_NOTIFICATION_INFO, update.getAction());
		assertEquals("com.other.app/" + RNewsReceiver.class.getName(), update.getComponent().flattenToString());
		// The forwarded info is id 12, the row stored later with the later date, even though it is
		// already notified.
		assertEquals(12, update.getIntExtra("notification.id", -1));
		assertTrue(update.getBooleanExtra("notification.is_notified", false));
		assertEquals("com.other.app", update.getStringExtra("target.package_name"));
	}

	@Test
	public void bootSchedulesOnlyForNewsWithThisPackagesUnnotifiedInfoNotYetDue() {
		// Each boot below meets one case that must block scheduling: no news row, a past date (id
		// 13 stored again), an already notified info, or another package's info. No alarm may
		// appear after any of them.
		store(13, false, "2099/04/05", OWN);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		insertNews();
		store(13, false, "2000/01/01", OWN);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		store(14, true, "2099/04/06", OWN);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		store(15, false, "2099/04/07", "com.other.app");
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(AlarmManager.class);
	}

	private static Intent info(String action, int id, boolean notified, String date, String pkg) {
		return new Intent(action).putExtra("notification.id", id).putExtra("notification.is_notified", notified)
				.putExtra("notification.date", date).putExtra("notification.package_name", pkg);
	}

	private void store(int id, boolean notified, String date, String pkg) {
		DocNotificationInfo info = new DocNotificationInfo();
		info.mId = id;
		info.mIsNotified = notified;
		info.mNotificationDate = date;
		info.mPackageName = pkg;
		RNewsDb db = new RNewsDb(app);
		db.updateNotificationInfo(info);
		// Each helper opens its own RNewsDb and closes it again, so no connection is held between
		// steps.
		db.close();
	}

	private DocNotificationInfo stored(int id) {
		RNewsDb db = new RNewsDb(app);
		DocNotificationInfo info = db.getNotificationInfo(id);
		db.close();
		return info;
	}

	private void insertNews() {
		RNewsDb db = new RNewsDb(app);
		ContentValues values = new ContentValues();
		values.put("id", 1);
		// Only the id column is set; a null column hack is fine because the values are not empty.
		db.getWritableDatabase().insert("news_info", null, values);
		db.close();
	}

	// default time zone chosen so that the local time now is h:m:s
	private static void setNow(int[] time) {
		long day = 24 * 3600 * 1000L;
		// The target time of day in ms minus the current ms into the UTC day, moved into the range
		// 0 to one day. For 9:30 (34200000 ms) with UTC now 20000000 ms into the day, the offset
		// is (34200000 - 20000000 + 86400000) % 86400000 = 14200000.
		long offset = ((time[0] * 3600 + time[1] * 60 + time[2]) * 1000L - System.currentTimeMillis() % day + day) % day;
		// Folds the offset into ±12 hours so that it stays a plausible zone offset.
		if (offset > day / 2) {
			offset -= day;
		}
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}
}
