/*
 * Tests the power-saving screen of BatteryMain (menu id 4), where each row shows and changes one
 * device setting. setUp fixes known starting values in Settings.System and master sync, and open
 * builds the activity and keeps the row container in list. tap clicks a row's setting icon and
 * status reads the row's status text, so tests tap rows and then check both the real setting and
 * the shown text. Further tests cover the timeout dialog, the brightness slider, the panda message
 * that follows how many rows are in saving state, and a device without Bluetooth.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentPowerSavingListTest {
	// rows: 0 Wi-Fi, 1 airplane, 2 Bluetooth, 3 GPS, 4 rotation, 5 sync, 6 timeout, 7 brightness
	private Context ctx;
	private ContentResolver cr;
	private LinearLayout list;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		cr = ctx.getContentResolver();
		// Rotation on, airplane mode off, a 30 s timeout, manual brightness at the full 255 and
		// sync on, so each tap below has a known value to flip.
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
		Settings.System.putInt(cr, Settings.System.AIRPLANE_MODE_ON, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 255);
		ContentResolver.setMasterSyncAutomatically(true);
	}

	private BatteryMain open() {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, new Intent().putExtra("intent_extra_menu_id", 4)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = main.findViewById(R.id.llSavingList);
		return main;
	}

	/**
	 * Rows are direct children of the LinearLayout, so index n is row n with no adapter involved.
	 */
	private void tap(int row) {
		list.getChildAt(row).findViewById(R.id.ivSetting).performClick();
	}

	private String status(int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tvStatus)).getText().toString();
	}

	@Test
	public void tappingRowsChangesTheirSettingsWithToast() throws Exception {
		open();
		assertEquals(8, list.getChildCount());
		// Row 3 (GPS) is left out here because its row opens the system location screen instead of
		// switching a value.
		for (int row : new int[] { 0, 1, 2, 4, 5 }) {
			tap(row);
		}
		// After the taps Wi-Fi and sync are off, airplane mode and Bluetooth are on, and rotation
		// is off.
		assertFalse(((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals(1, Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		String off = ctx.getString(R.string.text_off_statis);
		assertEquals(off, status(0));
		assertEquals(off, status(1));
		assertEquals(ctx.getString(R.string.text_on_status), status(2));
		assertEquals(ctx.getString(R.string.text_mukou), status(4));
		assertEquals(ctx.getString(R.string.text_mukou), status(5));
		// One toast per tapped row, five in all.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(ctx.getString(R.string.text_ｓettings_changed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsRowOpensLocationSettingsAndRereadsGpsOnReturn() {
		BatteryMain main = open();
		tap(3);
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, sent.intent.getAction());
		// The row keeps its old status until the result comes back, and only then reads GPS again.
		assertEquals(ctx.getString(R.string.text_on_status), status(3));
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Even a cancelled result makes the screen reread the provider.
		shadowOf(main).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
		assertEquals(ctx.getString(R.string.text_off_statis), status(3));
	}

	@Test
	public void timeoutDialogAndBrightnessSliderWriteTheirSettings() throws Exception {
		open();
		// Dialog items 0 and 5 of the six map to 15000 ms and 1800000 ms.
		int[] choice = { 0, 5 };
		int[] millis = { 15000, 1800000 };
		String[] shown = { "15 seconds", "30 minutes" };
		for (int n = 0; n < 2; n++) {
			list.getChildAt(6).findViewById(R.id.btnSetting).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(6, dialog.getListView().getAdapter().getCount());
			shadowOf(dialog).clickOnItem(choice[n]);
			assertEquals(millis[n], Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
			assertEquals(shown[n], status(6));
		}
		((SeekBar) list.getChildAt(7).findViewById(R.id.seekBar1)).setProgress(50);
		// Progress 50 of 100 scales the 0–255 range to 255 × 50 / 100 = 127.5, which is stored as
		// 127.
		assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals("50％", status(7));
	}

	private void assertPanda(BatteryMain main, int msg, int image) {
		assertEquals(ctx.getString(msg), ((TextView) main.findViewById(R.id.tvDapanMsg)).getText().toString());
		assertEquals(image, shadowOf(((ImageView) main.findViewById(R.id.ivPandaImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pandaFollowsTheCountOfSettingsOff() {
		BatteryMain main = open();
		// The message and image step from setting_panda4 down to setting_panda1 as more rows reach
		// saving state. The sequence is Bluetooth alone at the start, then brightness at 30, then
		// Wi-Fi, rotation and sync, then airplane mode.
		assertPanda(main, R.string.text_saving_dapan_msg01b, R.drawable.setting_panda4);	// Bluetooth off
		((SeekBar) list.getChildAt(7).findViewById(R.id.seekBar1)).setProgress(30);
		assertPanda(main, R.string.text_saving_dapan_msg23b, R.drawable.setting_panda3);
		for (int row : new int[] { 0, 4, 5 }) {
			tap(row);
		}
		assertPanda(main, R.string.text_saving_dapan_msg45b, R.drawable.setting_panda2);
		tap(1);
		assertPanda(main, R.string.text_saving_dapan_msg6b, R.drawable.setting_panda1);
	}

	@Test
	public void deviceWithoutBluetoothListsTheOtherSettings() {
		// With no adapter present the Bluetooth row is dropped, leaving seven rows.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		open();
		assertEquals(7, list.getChildCount());
		for (int row = 0; row < 7; row++) {
			assertFalse("Bluetooth".equals(((TextView) list.getChildAt(row).findViewById(R.id.tvProcessName)).getText().toString()));
		}
	}
}
