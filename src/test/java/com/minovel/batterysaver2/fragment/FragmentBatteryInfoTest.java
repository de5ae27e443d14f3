/*
 * Checks the battery-info screen that BatteryMain opens by default: the level text and water
 * image, the seven-row list of estimated times, and the collection counter with its panda image.
 * It also checks a dialog shown on an early start and the setting screen that hides list rows.
 * battery posts a sticky ACTION_BATTERY_CHANGED with scale 100 and status 2, so an activity built
 * afterwards reads that level when it registers, and later calls reach the open screen once the
 * main looper idles. ignis opens the preference file that keeps the start count and the dialog
 * answer. row builds a fresh row view from the adapter, so it needs no layout.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentBatteryInfoTest {

	/**
	 * Sticky, so the level is there for a receiver registered later; idle delivers it to one
	 * already registered.
	 */
	private static void battery(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", 100).putExtra("status", 2));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BatteryMain open() {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static SharedPreferences ignis() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preRLibIgnis", Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView list(BatteryMain main) {
		return (ListView) main.findViewById(R.id.lvTimeCount);
	}

	private static String row(BatteryMain main, int n, int id) {
		ListView lv = list(main);
		// getView with a null convertView inflates a new row, so rows can be read without
		// measuring the ListView.
		return ((TextView) lv.getAdapter().getView(n, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void showsLevelTimesAndCollection() {
		battery(45);
		BatteryMain main = open();
		assertEquals("45％", text(main, R.id.tvBatteryLast));
		ImageView water = (ImageView) main.findViewById(R.id.ivWater);
		assertEquals(R.drawable.water_45, shadowOf(water.getDrawable()).getCreatedFromResId());
		assertEquals(7, list(main).getAdapter().getCount());
		assertEquals("待ち受け", row(main, 0, R.id.tvProcessName));
		// At 45% the first row reads 90 hr; at 40% it reads 80 hr in the next test.
		assertEquals("90 hr 00 min", row(main, 0, R.id.tvTimeCount));
		// Opening the screen counts as the first collected item out of 16.
		assertEquals("フルコンプまで\n1 / 16", text(main, R.id.tvComplete));
		ImageView panda = (ImageView) main.findViewById(R.id.ivPandaImage);
		assertEquals(R.drawable.panda_50_1_2, shadowOf(panda.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shownRowsFollowALevelChange() {
		battery(80);
		BatteryMain main = open();
		battery(40);
		assertEquals("40％", text(main, R.id.tvBatteryLast));
		// Reads the row view already on screen rather than building a new one, so the check proves
		// the shown row itself was refreshed.
		TextView shown = (TextView) list(main).getChildAt(0).findViewById(R.id.tvTimeCount);
		assertEquals("80 hr 00 min", shown.getText().toString());
	}

	@Test
	public void hourAndTimeButtonsSwitchTheColumn() {
		battery(45);
		BatteryMain main = open();
		main.findViewById(R.id.btnHour).performClick();
		// The end time is 90 hours from now, the same 90 hours the time column shows at 45%,
		// printed as month/day then hour:minute.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 90);
		assertEquals(String.format("%02d/%02d  %02d:%02d", end.get(Calendar.MONTH) + 1, end.get(Calendar.DATE),
				end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)), row(main, 0, R.id.tvTimeCount));
		main.findViewById(R.id.btnTime).performClick();
		assertEquals("90 hr 00 min", row(main, 0, R.id.tvTimeCount));
	}

	@Test
	public void eachBandChangeCollectsUntilSixteenThenRare() {
		battery(50);
		BatteryMain main = open();
		// Starting from 50, each step 50→80→10→20→50 moves to a different band. So each of the 15
		// changes raises the count by one, from 2 up to 16; the last step, n = 14, lands on 20.
		int[] levels = { 80, 10, 20, 50 };
		for (int n = 0; n < 15; n++) {
			battery(levels[n % 4]);
			assertEquals("フルコンプまで\n" + (n + 2) + " / 16", text(main, R.id.tvComplete));
		}
		// One more band change after all 16 are collected switches the text to the rare message.
		battery(50);
		assertEquals("レアだーぱん出現中!!", text(main, R.id.tvComplete));
	}

	@Test
	public void reviewAskedAtFifthStartAndAnswersKept() {
		// Positive, neutral and negative are expected to store 1, 0 and 2 as the answer.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		int[] kept = { 1, 0, 2 };
		battery(45);
		for (int n = 0; n < 3; n++) {
			// With the file cleared and the start count set to 3, the first open shows no dialog
			// and the second shows it.
			ignis().edit().clear().putInt("pre_key_ignis_review_kidou_count", 3).commit();
			open();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			BatteryMain main = open();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(buttons[n]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(kept[n], ignis().getInt("pre_key_ignis_review_select", 0));
			if (n == 0) {
				// Only the positive answer opens the store page of the app.
				assertEquals("market://details?id=com.minovel.batterysaver2",
						shadowOf(main).getNextStartedActivity().getDataString());
			}
			// Reset so getLatestAlertDialog returns null unless the next open shows a new dialog.
			ShadowAlertDialog.reset();
			open();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// After the neutral answer the count is stored as 1, and after the other two it is 5.
			// In every case the next open shows nothing.
			assertEquals(n == 1 ? 1 : 5, ignis().getInt("pre_key_ignis_review_kidou_count", -1));
		}
	}

	@Test
	public void settingHidesAndRestoresARow() {
		battery(45);
		BatteryMain main = open();
		for (boolean hide : new boolean[] { true, false }) {
			main.findViewById(R.id.ivSetting).performClick();
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Setting.class.getName(), started.intent.getComponent().getClassName());
			// The Setting activity is built from the very intent BatteryMain started, so it gets
			// whatever extras BatteryMain put in it.
			Setting setting = Robolectric.buildActivity(Setting.class, started.intent).setup().get();
			ListView lv = (ListView) setting.findViewById(R.id.lvSetting);
			assertEquals(7, lv.getAdapter().getCount());
			// Row 2 is ticked while it is shown: the first pass unticks it and the second ticks it
			// back.
			ImageView check = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.ivCheck);
			assertEquals(hide ? R.drawable.check_on : R.drawable.check_off, shadowOf(check.getDrawable()).getCreatedFromResId());
			check.performClick();
			setting.onBackPressed();
			assertTrue(setting.isFinishing());
			// The result code Setting set on back is handed to BatteryMain as if Setting had
			// returned it.
			shadowOf(main).receiveResult(started.intent, shadowOf(setting).getResultCode(), null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(hide ? 6 : 7, list(main).getAdapter().getCount());
			// With row 2 hidden, the row that was third moves up to index 2.
			assertEquals(hide ? "ゲーム" : "ネット閲覧", row(main, 2, R.id.tvProcessName));
		}
	}
}
