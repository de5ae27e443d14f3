/*
 * Checks the launch path under Robolectric. Splash is expected to start BatteryMain by itself with
 * menu extra 0 and then finish, and BatteryMain built from that intent is expected to show
 * FragmentBatteryInfo in llFragment.
 */
package com.minovel.batterysaver2;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.activity.Splash;
import com.minovel.batterysaver2.fragment.FragmentBatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashStartsBatteryMainWithTheBatteryInfoScreen() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = null;
		// the splash timer fires after 1.8 s on its own thread
		for (int n = 0; n < 100 && next == null; n++) {
			// The loop polls every 100 ms for up to 100 rounds, about 10 s. Idling the main looper
			// runs whatever the timer thread posted, so the started intent becomes visible.
			Thread.sleep(100);
			shadowOf(splash.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(BatteryMain.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail this check instead of passing as 0.
		assertEquals(0, next.getIntExtra("intent_extra_menu_id", -1));
		assertTrue(splash.isFinishing());

		// Building the activity from the captured intent gives it the same extras the splash sent.
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, next).setup().get();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.llFragment);
		assertTrue(shown instanceof FragmentBatteryInfo);
	}
}
