/*
 * Checks the alarm screen reached through ivAlarm in BatteryMain. Its list rows show remaining
 * times that depend on the charge level and keep their check state, the low battery toggle keeps
 * its setting, and a sound picked through RSoundChoice is shown and saved. alarmScreen sends a
 * sticky battery broadcast with status 2, charging, at the given level before building a new
 * BatteryMain, so each call reads fresh state.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import fenlelin.RLib.RChoice.RSoundChoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAlarmInfoTest {

	private static BatteryMain alarmScreen(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", 100).putExtra("status", 2));
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class).setup().get();
		// Idling before and after the click lets the first fragment and then the alarm fragment
		// finish their transactions.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.ivAlarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static View row(BatteryMain main, int n) {
		ListView lv = (ListView) main.findViewById(R.id.lvAlarmSetting);
		// Each call builds a new row view from the adapter with no view to reuse, so a row is read
		// or clicked right after it is built.
		return lv.getAdapter().getView(n, null, lv);
	}

	private static int icon(View view, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView was set with, which is how
		// on and off are told apart.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTimesAndKeepTheirAlarms() {
		BatteryMain main = alarmScreen(45);
		// At level 45 the rows read 132, 60, 12 and 0 minutes. Only the first row starts checked.
		String[] times = { "残り約132分", "残り約60分", "残り約12分", "残り0分" };
		for (int n = 0; n < 4; n++) {
			assertEquals(times[n], text(row(main, n), R.id.tvTime));
			assertEquals(n == 0 ? R.drawable.check_on : R.drawable.check_off, icon(row(main, n), R.id.ivCheck));
		}
		// Turns row 0 off and row 2 on. Rebuilding the screen at level 60 then shows whether those
		// choices were saved.
		row(main, 0).findViewById(R.id.ivCheck).performClick();
		row(main, 2).findViewById(R.id.ivCheck).performClick();
		main = alarmScreen(60);
		int[] on = { R.drawable.check_off, R.drawable.check_off, R.drawable.check_on, R.drawable.check_off };
		for (int n = 0; n < 4; n++) {
			assertEquals(on[n], icon(row(main, n), R.id.ivCheck));
		}
		// The times follow the level: row 0 falls from 132 to 96 as the level rises from 45 to 60,
		// and row 2 stays at 0.
		assertEquals("残り約96分", text(row(main, 0), R.id.tvTime));
		assertEquals("残り0分", text(row(main, 2), R.id.tvTime));
	}

	@Test
	public void lowBatteryToggleStartsOnAsTheServiceFlipsAndIsKept() {
		BatteryMain main = alarmScreen(45);
		View toggle = main.findViewById(R.id.ivNotificationSetting);
		assertEquals(R.drawable.check_on, icon(main.getWindow().getDecorView(), R.id.ivNotificationSetting));
		toggle.performClick();
		assertEquals(R.drawable.check_off, icon(main.getWindow().getDecorView(), R.id.ivNotificationSetting));
		// A new activity shows the off state again, so the toggle's state outlives the activity
		// that changed it.
		main = alarmScreen(45);
		assertEquals(R.drawable.check_off, icon(main.getWindow().getDecorView(), R.id.ivNotificationSetting));
		main.findViewById(R.id.ivNotificationSetting).performClick();
		// After the second click, the stored flag read with a default of false is expected to be
		// true.
		assertEquals(true, RuntimeEnvironment.getApplication().getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE)
				.getBoolean("pre_key_decline_chage_notification_flag", false));
	}

	@Test
	public void chosenSoundIsShownAndKept() {
		BatteryMain main = alarmScreen(45);
		// With no sound saved, the label shows the sound-off string.
		assertEquals(main.getString(R.string.text_sound_off), ((TextView) main.findViewById(R.id.tvAlarmName)).getText().toString());
		main.findViewById(R.id.llMenuItem).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RSoundChoice.class.getName(), started.intent.getComponent().getClassName());
		RSoundChoice choice = Robolectric.buildActivity(RSoundChoice.class, started.intent).setup().get();
		// Item 0 of the choice dialog is expected to open the system ringtone picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picker = shadowOf(choice).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri uri = Uri.parse("file:///sdcard/Music/chime.mp3");
		// Delivers the picked URI as an OK result, which RSoundChoice is expected to pass back
		// before finishing.
		shadowOf(choice).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		assertTrue(choice.isFinishing());
		// Forwards the result code and data that RSoundChoice set to BatteryMain, as the system
		// would when it finishes.
		shadowOf(main).receiveResult(started.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// The label shows only the last path segment of the URI, while the preference keeps the
		// whole URI string.
		assertEquals("chime.mp3", ((TextView) main.findViewById(R.id.tvAlarmName)).getText().toString());
		assertEquals(uri.toString(), RuntimeEnvironment.getApplication().getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE)
				.getString("pre_key_select_alarm_file_path", ""));
	}
}
