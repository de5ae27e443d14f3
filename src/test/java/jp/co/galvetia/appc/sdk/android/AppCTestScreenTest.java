/*
 * Robolectric tests of the AppCTest screen that build the activity, take its root LinearLayout and
 * check the children in order. They then click its two buttons: one must show a dialog titled
 * 利用規約, and the other must log an extra set by a test receiver under appC-STARTER and toast OK.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.batterysaver2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCTestScreenTest {

	private LinearLayout open() {
		AppCTest activity = Robolectric.buildActivity(AppCTest.class).setup().get();
		// The root is looked up by the view id R.string.rlib_str_cancel, and the cast fails if
		// that id belongs to any other view type.
		return (LinearLayout) activity.findViewById(R.string.rlib_str_cancel);
	}

	@Test
	public void opensWithClockStripOverFourReadableFloatViewsAndTwoButtons() {
		LinearLayout ll = open();
		assertEquals(7, ll.getChildCount());
		assertTrue(ll.getChildAt(0) instanceof SurfaceView);
		assertEquals(30, ll.getChildAt(0).getLayoutParams().height);
		for (int n = 1; n <= 4; n++) {
			LinearFloatView view = (LinearFloatView) ll.getChildAt(n);
			TextView label = (TextView) view.getChildAt(0);
			assertEquals("A", label.getText().toString());
			int background = ((ColorDrawable) view.getBackground()).getColor();
			// The label is black or white against its background, so the luminance gap is at least
			// 0.5 for any background colour; for example, white text on black gives 1.0 - 0.0 =
			// 1.0.
			assertTrue(Math.abs(Color.luminance(label.getCurrentTextColor()) - Color.luminance(background)) >= 0.5f);
		}
		assertEquals("ダイアログ起動", ((Button) ll.getChildAt(5)).getText().toString());
		assertEquals("内部チェック", ((Button) ll.getChildAt(6)).getText().toString());
	}

	@Test
	public void dialogButtonShowsTheAgreementDialog() {
		open().getChildAt(5).performClick();
		// Runs the work queued on the main looper, so the click's dialog or broadcast result is
		// done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("利用規約", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void checkButtonLogsTheChainsExtrasAndToastsOk() {
		LinearLayout ll = open();
		// Puts SRC_1 into the result extras of the sbtest broadcast. The asserts below expect the
		// check button's result receiver to read it back, which works only if that broadcast is
		// sent ordered.
		ll.getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getResultExtras(true).putString("SRC_1", "from chain");
			}
		}, new IntentFilter("jp.co.galvetia.appc.sdk.android.sbtest"));
		ll.getChildAt(6).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("appC-STARTER")) {
			logs.add(item.msg);
		}
		// Passing the collected messages as the failure text shows what was actually logged when
		// the expected line is missing.
		assertTrue(logs.toString(), logs.contains("obj:SRC_1:from chain"));
		assertTrue(logs.contains("DemoOrderedBroadcast In Result Receiver: Got 'extra str' = from chain"));
		assertEquals("OK", ShadowToast.getTextOfLatestToast());
	}
}
