/*
 * Checks that the BatteryMain menu controls choose which fragment fills llFragment, both through
 * button clicks and through the menu id extra.
 */
package com.minovel.batterysaver2;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.fragment.FragmentAlarmInfo;
import com.minovel.batterysaver2.fragment.FragmentAppManagerMain;
import com.minovel.batterysaver2.fragment.FragmentBatteryInfo;
import com.minovel.batterysaver2.fragment.FragmentPowerSavingList;
import com.minovel.batterysaver2.fragment.FragmentSakusakuMain;
import com.minovel.batterysaver2.fragment.FragmentZatugakuMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static Fragment shown(BatteryMain main) {
		// Idling the looper lets pending fragment transactions commit before the lookup; without
		// it, the previous fragment could still be found.
		shadowOf(main.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.llFragment);
	}

	@Test
	public void eachMenuButtonShowsItsScreen() {
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class).setup().get();
		int[] buttons = { R.id.ivAlarm, R.id.ivSakusaku, R.id.llMenuPackage, R.id.ivsetuden, R.id.ivzatugaku, R.id.ivBattery };
		// screens pairs with buttons by index. The last click, ivBattery, goes back to the battery
		// info screen after the other five.
		Class<?>[] screens = { FragmentAlarmInfo.class, FragmentSakusakuMain.class, FragmentAppManagerMain.class,
				FragmentPowerSavingList.class, FragmentZatugakuMain.class, FragmentBatteryInfo.class };
		for (int n = 0; n < buttons.length; n++) {
			main.findViewById(buttons[n]).performClick();
			// The simple name is the failure message, so a failing run shows which screen was not
			// reached.
			assertTrue(screens[n].getSimpleName(), screens[n].isInstance(shown(main)));
		}
	}

	@Test
	public void menuExtraFourOpensPowerSaving() {
		// Extra 4 is expected to open the power saving list.
		Intent intent = new Intent().putExtra("intent_extra_menu_id", 4);
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, intent).setup().get();
		assertTrue(shown(main) instanceof FragmentPowerSavingList);
	}
}
