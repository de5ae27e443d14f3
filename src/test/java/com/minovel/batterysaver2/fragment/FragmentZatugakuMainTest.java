/*
 * Opens BatteryMain on menu id 5, which shows a trivia page and a banner, each in its own WebView.
 * The test checks the URL each one loads, and that the back key walks the page history before
 * closing the activity.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentZatugakuMainTest {

	private static void back(Activity activity) {
		// Both the down and up events are sent, as a real key press does, so the test holds
		// whichever one the activity reacts to.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void triviaPageLoadsUnderBannerAndBackStepsBackBeforeLeaving() {
		FragmentZatugakuMain.Release();
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, new Intent().putExtra("intent_extra_menu_id", 5)).setup().get();
		// Both WebViews share the id wvWeb, so each is looked up inside its own container.
		WebView page = main.findViewById(R.id.llWebView).findViewById(R.id.wvWeb);
		WebView banner = main.findViewById(R.id.llAdView2).findViewById(R.id.wvWeb);
		assertEquals(DefBattery.getKonetaURL(), shadowOf(page).getLastLoadedUrl());
		assertEquals(DefBattery.getAdNetworkKonetaInfoURL(), shadowOf(banner).getLastLoadedUrl());

		// Two history entries make exactly one goBack possible.
		shadowOf(page).pushEntryToHistory(DefBattery.getKonetaURL());
		shadowOf(page).pushEntryToHistory(DefBattery.getKonetaURL() + "1");
		back(main);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(main.isFinishing());
		// With no earlier entry left, the second press finishes the activity without another
		// goBack.
		back(main);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(main.isFinishing());
	}
}
