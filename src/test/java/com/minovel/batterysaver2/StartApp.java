/*
 * Runs the app from the launcher intent with a local server on port 18080 that serves
 * stubs/server/force_update.xml. It follows the splash into BatteryMain and prints the text of
 * every visible view.
 */
package com.minovel.batterysaver2;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.AppManagerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the launcher activity in Robolectric, with the stand-in server running,
 * handing over to the main screen by itself; prints what that screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppManagerServer server = AppManagerServer.start(18080, new File("stubs/server/force_update.xml"));
		try {
			// the host's battery: 80 % and discharging
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", 80).putExtra("scale", 100).putExtra("status", 3));
			Splash splash = Robolectric.buildActivity(Splash.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			Intent next = null;
			// Same polling as LaunchTest: up to 100 rounds of 100 ms, idling the main looper so
			// the timer's posted work runs.
			for (int n = 0; n < 100 && next == null; n++) {
				Thread.sleep(100);
				shadowOf(splash.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			System.out.println("Splash started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
			if (next == null) {
				// Returning here still reaches finally, so the server is stopped on every path.
				return;
			}
			BatteryMain main = Robolectric.buildActivity(BatteryMain.class, next).setup().get();
			shadowOf(main.getMainLooper()).idle();
			System.out.println("Screen texts:");
			print(main.getWindow().getDecorView());
		} finally {
			// Stopping in finally also frees the port when an assertion or exception ends the run
			// early.
			server.stop();
		}
	}

	private static void print(View v) {
		// Views that are not shown are skipped together with all their children.
		if (!v.isShown()) {
			return;
		}
		// Buttons extend TextView, so their labels are printed as well. Line breaks become spaces
		// so that each view prints on one line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().replace("\n", " "));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
