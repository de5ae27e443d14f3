/*
 * Tests GCM registration and push handling as the splash drives them, with the stub server on port
 * 18080 recording the device forms posted to it. launch creates the splash, waits for the
 * AsyncTask serial queue to drain and returns the next service it started, or null if there is
 * none. runService builds the intent service and starts it, idles every non-main looper so the
 * service's background work runs, then idles the main looper. Tests cover the first-launch
 * registration post, reposting after a failed post, and notifications built from received
 * messages.
 */
package fenlelin.RLib.RGCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.minovel.batterysaver2.activity.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.TimeZone;

import fenlelin.RLib.R;
import stubs.server.AppManagerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMPushTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private AppManagerServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	// launches the splash, waits for its network tasks and returns the service it started
	private static Intent launch() throws Exception {
		Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		// AsyncTask runs its tasks one by one: once this one has run, the splash's tasks are done
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		// A longer timeout than the update tests, since registration and the post both go through
		// the network.
		after.get(20, TimeUnit.SECONDS);
		// getNextStartedService consumes the intent, so a later launch returns null unless a new
		// service is started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	// runs the intent through the service as the system would and waits for its worker thread
	private static void runService(Intent intent) {
		Robolectric.buildService(RGCMIntentService.class, intent).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Work the service posted off the main thread sits on these loopers; idling them runs
			// it before the assertions.
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchRegistersAndPostsTheDevice() throws Exception {
		server = AppManagerServer.start(18080, null);
		Intent registration = launch();
		assertEquals(RGCMIntentService.class.getName(), registration.getComponent().getClassName());
		runService(registration);

		// One post is expected, carrying the package, the registration id, the uuid kept in
		// preRLibIgnis, the time zone and device build fields.
		assertEquals(1, server.getDevices().size());
		Map<String, String> form = server.getDevices().get(0);
		assertEquals(ctx.getPackageName(), form.get("device[package]"));
		assertEquals(GCMRegistrar.getRegistrationId(ctx), form.get("device[registration_id]"));
		assertEquals(ctx.getSharedPreferences("preRLibIgnis", 0).getString("pre_key_uuid", null), form.get("device[uuid]"));
		assertEquals(TimeZone.getDefault().getID(), form.get("device[timezone]"));
		assertEquals(Build.BRAND, form.get("device[carrier]"));
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, form.get("device[model_name]"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), form.get("device[version]"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(ctx));

		// A second launch must start no service and post nothing more.
		assertNull(launch());
		assertEquals(1, server.getDevices().size());
	}

	@Test
	public void unmarkedRegistrationIsPostedAgainOnTheNextLaunch() throws Exception {
		server = AppManagerServer.start(18080, null);
		Intent registration = launch();
		// Points the post at a path the stub server does not serve, so the post fails and the
		// registration is not marked as sent.
		RGCMIntentService.SetGCMInfo(RGCMIntentService.mstrSenderID, "http://localhost:18080/unknown");
		runService(registration);
		assertFalse("404", GCMRegistrar.isRegisteredOnServer(ctx));

		// With the server stopped, the next launch gets no answer and the registration stays
		// unmarked.
		server.stop();
		assertNull(launch());
		assertFalse("no answer", GCMRegistrar.isRegisteredOnServer(ctx));

		server = AppManagerServer.start(18080, null);
		// The next launch reposts the kept registration id without starting a new registration
		// service, and then marks it sent.
		assertNull(launch());
		assertEquals(1, server.getDevices().size());
		assertEquals(GCMRegistrar.getRegistrationId(ctx), server.getDevices().get(0).get("device[registration_id]"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(ctx));
	}

	@Test
	public void messageNotifiesAndOpensTheAppOrItsPage() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message with no type must open the app's own launch activity.
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("message", "Hello"));
		Notification shown = shadowOf(nm).getNotification(R.id.id_notification_gcm_message);
		assertEquals("News", shadowOf(shown).getContentTitle().toString());
		assertEquals("Hello", shadowOf(shown).getContentText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()).getComponent(), open.getComponent());

		// A web type with a url opens that url in a view intent instead.
		runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Sale").putExtra("message", "Today")
				.putExtra("type", "web").putExtra("url", "http://example.com/sale"));
		// Both messages use the same notification id, so the second replaces the first and only
		// one remains.
		assertEquals(1, shadowOf(nm).size());
		shown = shadowOf(nm).getNotification(R.id.id_notification_gcm_message);
		assertEquals("Sale", shadowOf(shown).getContentTitle().toString());
		open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.com/sale", open.getDataString());
	}
}
