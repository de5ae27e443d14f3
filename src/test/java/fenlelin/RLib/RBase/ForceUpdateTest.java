/*
 * Drives the splash activity's update check end to end against a local stub server on port 18080,
 * which serves an XML answer built for each test. serve writes that answer to a temporary file,
 * restarts the server and warms up the HTTP and XML code. launch creates the splash, waits for the
 * AsyncTask serial queue to drain and idles the main looper. Tests then inspect the latest alert
 * dialog, the next started activity and whether the splash is finishing. Cases cover the update
 * types update, force_update and force_leading, dialog and direct display, newer, equal, older or
 * empty versions, no server, no network, and the stored force_leading deadline.
 */
package fenlelin.RLib.RBase;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.activity.Splash;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import fenlelin.RLib.R;
import fenlelin.RLib.RBase.innerLib.HttpRequest;
import fenlelin.RLib.RBase.innerLib.RXmlParser;
import stubs.server.AppManagerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
	private static final String URL = "http://example.com/app";
	private static final String MESSAGE = "新しいバージョンがあります。";
	/**
	 * One day in milliseconds, used to check which day the force_leading deadline lands on.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Gives each test fresh files, which are deleted after it ends.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private AppManagerServer server;

	@After
	public void stopServer() {
		// The field can be null when a test has stopped the server itself and cleared it.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * base fills FORCE_LEADNING_DAY_BASE. An empty string leaves that element empty, which the
	 * force_leading tests expect to be treated as no update. FORCE_LEADNING_DAY is always 3 here.
	 */
	private void serve(String forceType, String dispType, String version, String base) throws Exception {
		File xml = tmp.newFile();
		Files.write(xml.toPath(), ("<RESPONSE>\n<ITEM>\n\t<FORCE_TYPE>" + forceType + "</FORCE_TYPE>\n\t<DISP_TYPE>" + dispType
				+ "</DISP_TYPE>\n\t<NEW_VERSION>" + version + "</NEW_VERSION>\n\t<MESSAGE>" + MESSAGE + "</MESSAGE>\n\t<URL>" + URL
				+ "</URL>\n\t<FORCE_LEADNING_DAY_BASE>" + base + "</FORCE_LEADNING_DAY_BASE>\n\t<FORCE_LEADNING_DAY>3"
				+ "</FORCE_LEADNING_DAY>\n</ITEM>\n</RESPONSE>").getBytes("UTF-8"));
		// The same port is reused for every answer, so the previous server has to stop before the
		// new file can be served.
		if (server != null) {
			server.stop();
		}
		server = AppManagerServer.start(18080, xml);
		// loads the HTTP and XML classes first: cold, that alone can outlast the splash's 1.8 s
		new RXmlParser(ctx).GetForceUpdateXmlData(ctx, new HttpRequest().GetForceUpdateInfo(ctx, "http://localhost:18080" + AppManagerServer.PATH_DEVICES));
	}

	// launches the splash and runs the check's result on the main thread before the 1.8 s timer moves on
	private Splash launch() throws Exception {
		// Cleared so that getLatestAlertDialog only sees a dialog from this launch, not one left
		// by an earlier launch in the same test.
		ShadowAlertDialog.reset();
		Splash splash = Robolectric.buildActivity(Splash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
		// AsyncTask runs its tasks one by one: once this one has run, the splash's tasks are done
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		// The timeout makes the test fail instead of hanging if a splash task never returns.
		after.get(10, TimeUnit.SECONDS);
		// Runs the results the tasks posted back to the main thread, such as showing the dialog or
		// starting the browser.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Splash splash) throws Exception {
		Intent next = null;
		// Polls up to 50 times at 100 ms, about 5 seconds in all, because the splash moves on
		// after a timer in real time. Returns null if nothing has started by then.
		for (int n = 0; n < 50 && next == null; n++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	private static void assertGoesOnToMain(String what, Splash splash) throws Exception {
		// No dialog means the check decided there was nothing to ask.
		assertNull(what, ShadowAlertDialog.getLatestAlertDialog());
		Intent next = next(splash);
		assertNotNull(what, next);
		assertEquals(what, BatteryMain.class.getName(), next.getComponent().getClassName());
	}

	private static void assertBrowser(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
	}

	@Test
	public void newerVersionAsksAndUpdateOpensTheBrowserAndCloses() throws Exception {
		serve("update", "dialog", "1.1", "");
		Splash splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(MESSAGE, shadowOf(dialog).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertBrowser(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cancelClosesForForcedUpdatesAndGoesOnForPlainOnes() throws Exception {
		serve("force_update", "dialog", "1.1", "");
		Splash splash = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		serve("update", "dialog", "1.1", "");
		splash = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(splash.isFinishing());
		assertEquals(BatteryMain.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void directOpensTheBrowserAtOnce() throws Exception {
		serve("force_update", "direct", "1.1", "");
		Splash splash = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertBrowser(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noNewerVersionOrNoAnswerGoesOnToMain() throws Exception {
		String[] versions = { "1.0", "0.9", "" };
		for (String version : versions) {
			serve("force_update", "dialog", version, "");
			assertGoesOnToMain("version " + version, launch());
		}
		server.stop();
		server = null;
		assertGoesOnToMain("no server", launch());
		serve("force_update", "dialog", "1.1", "");
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertGoesOnToMain("no network", launch());
	}

	@Test
	public void forceLeadingNotifiesBeforeItsDeadlineChosenOnce() throws Exception {
		// Ten days ahead, rounded down to a whole second so that formatting to seconds and parsing
		// back gives exactly base. For example, 1700000000123 ms becomes 1700000000 s, plus 864000
		// s, which is 1700864000000 ms.
		long base = (System.currentTimeMillis() / 1000 + 10 * DAY / 1000) * 1000;
		serve("force_leading", "dialog", "1.1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(base)));
		assertGoesOnToMain("before the deadline", launch());
		long deadline = ctx.getSharedPreferences("preRLibIgnis", 0).getLong("pre_key_force_update_timemill", 0);
		// The deadline stored in preRLibIgnis may be base itself or one or two days later; 0 would
		// mean nothing was stored.
		assertTrue(deadline == base || deadline == base + DAY || deadline == base + 2 * DAY);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(deadline, alarm.triggerAtTime);
		// Sending the alarm's PendingIntent stands in for the alarm firing, which should post the
		// force-update notification with the served message.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.id.id_notification_force_update);
		assertNotNull(shown);
		assertEquals(MESSAGE, shadowOf(shown).getContentText().toString());

		// A second answer with a past base must not replace the deadline chosen on the first
		// launch.
		serve("force_leading", "dialog", "1.1", "2014-01-01 00:00:00");
		assertGoesOnToMain("the kept deadline", launch());
		assertEquals(deadline, ctx.getSharedPreferences("preRLibIgnis", 0).getLong("pre_key_force_update_timemill", 0));
	}

	@Test
	public void forceLeadingWithAnUnreadableBaseDateIsNoUpdate() throws Exception {
		serve("force_leading", "dialog", "1.1", "");
		// Runs the splash task's body directly on the test thread; false means the empty base
		// counts as no update.
		assertFalse(launch().new AsyncForceUpdateInfo().doInBackground());
	}

	@Test
	public void forceLeadingForcesAfterItsDeadline() throws Exception {
		// A base far in the past puts the deadline behind us, so the direct type forces the
		// browser at once.
		serve("force_leading", "direct", "1.1", "2014-01-01 00:00:00");
		Splash splash = launch();
		assertBrowser(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
