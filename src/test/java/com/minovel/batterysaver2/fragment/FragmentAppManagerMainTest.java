/*
 * Drives the app-manager screen of BatteryMain (menu id 3) under Robolectric, against a shadow
 * package manager seeded with three launchable packages, one of them flagged as system. Each test
 * calls open, which builds the activity, waits for the showing dialog to close and lays out the
 * list so its rows exist as child views. pkg and tickAll then read and tick those rows. The tests
 * check which apps are listed and in what order, and the delete intents the uninstall button
 * starts one at a time. They also check how the screen copes with an unreadable launcher entry and
 * with size answers that carry no stats.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.doc.DocAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAppManagerMainTest {
	private PackageManager pm;
	private ListView lv;

	/**
	 * Registers pkg as installed with the given extra flags, the given code size and a fixed
	 * 1000-byte data size. It also gives pkg a ".Main" activity matching the MAIN/LAUNCHER filter,
	 * so a launcher query finds it. The size the list shows is code plus data, so codeSize 9000000
	 * appears as 9001000 bytes.
	 */
	private void install(String pkg, int flags, long codeSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | flags;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		stats.dataSize = 1000;
		shadowOf(pm).addPackage(info, stats);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	@Before
	public void setUp() {
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The system package is the one the list must leave out, so two rows are expected.
		install("com.example.a", 0, 2000000);
		install("com.example.b", 0, 9000000);
		install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, 5000000);
	}

	private BatteryMain open() throws InterruptedException {
		// The fragment's static Release runs before each build, so every test starts from the same
		// static state.
		FragmentAppManagerMain.Release();
		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, new Intent().putExtra("intent_extra_menu_id", 3)).setup().get();
		// Polls for up to 50 × 100 ms = 5 seconds while the latest dialog is still showing. Each
		// pass idles the main looper, so work posted to the main thread can run and close the
		// dialog.
		for (int n = 0; n < 50 && ShadowDialog.getLatestDialog().isShowing(); n++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		lv = main.findViewById(R.id.lvPackage);
		// Without a measure and layout the ListView creates no child views, so getChildCount would
		// be 0 and tickAll would tick nothing; 480×800 fits both rows.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		return main;
	}

	private String pkg(int row) {
		return ((DocAppInfo) lv.getAdapter().getItem(row)).getAppPackagename();
	}

	/**
	 * Clicks the select icon on each row that has a child view, which after open means every
	 * listed app.
	 */
	private void tickAll() {
		for (int row = 0; row < lv.getChildCount(); row++) {
			lv.getChildAt(row).findViewById(R.id.ivSelectied).performClick();
		}
	}

	@Test
	public void listsUserAppsLargestFirstAndUninstallsTickedOnesInTurn() throws Exception {
		BatteryMain main = open();
		assertEquals(2, lv.getAdapter().getCount());
		// com.example.b (9000000 + 1000 bytes) sorts before com.example.a (2000000 + 1000 bytes).
		assertEquals("com.example.b", pkg(0));
		assertEquals("com.example.a", pkg(1));
		assertEquals(Formatter.formatFileSize(main, 9001000),
				((TextView) lv.getChildAt(0).findViewById(R.id.tvPackageName)).getText().toString());

		tickAll();
		main.findViewById(R.id.ivUnInstall).performClick();
		ShadowActivity.IntentForResult delete = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
		// The support FragmentActivity keeps a fragment's index in the upper 16 bits of the
		// request code, so only the low 16 bits are compared with the fragment's own code 1.
		assertEquals(1, delete.requestCode & 0xffff);
		assertEquals("com.example.b", delete.intent.getData().getSchemeSpecificPart());
		// The package is removed before the result is delivered, so the reload that follows finds
		// only com.example.a.
		shadowOf(pm).deletePackage("com.example.b");
		shadowOf(main).receiveResult(delete.intent, Activity.RESULT_OK, null);

		delete = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.example.a", delete.intent.getData().getSchemeSpecificPart());
		// A cancelled delete for the last ticked app starts no further delete, and the list keeps
		// com.example.a.
		shadowOf(main).receiveResult(delete.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("com.example.a", pkg(0));
	}

	@Test
	public void aLauncherEntryWhosePackageCannotBeReadIsLeftOut() throws Exception {
		// A launcher entry whose package was never added to the package manager; the list must
		// still show only the two installed user apps.
		ResolveInfo gone = new ResolveInfo();
		gone.activityInfo = new ActivityInfo();
		gone.activityInfo.packageName = "com.example.gone";
		gone.activityInfo.name = "com.example.gone.Main";
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), gone);
		open();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void deselectClearsEveryTick() throws Exception {
		BatteryMain main = open();
		tickAll();
		// Deselect drops both ticks, so the uninstall click that follows starts no activity.
		main.findViewById(R.id.ivDeselect).performClick();
		main.findViewById(R.id.ivUnInstall).performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	// Answers as Android 8 and later do for an app that targets below 26: at once, on the
	// calling thread, with no stats.
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ShadowSizeWithoutStats extends ShadowApplicationPackageManager {
		/**
		 * The false second argument reports the size query as not succeeded, alongside the null
		 * stats.
		 */
		@Implementation
		protected void getPackageSizeInfoAsUser(String pkgName, int uid, IPackageStatsObserver observer) throws RemoteException {
			observer.onGetStatsCompleted(null, false);
		}
	}

	@Test
	@Config(shadows = ShadowSizeWithoutStats.class)
	public void aSizeAnswerWithoutStatsListsTheAppsWithoutSizes() throws Exception {
		// With no stats the two apps are still listed, and ticking them still leads to a delete
		// intent.
		BatteryMain main = open();
		assertEquals(2, lv.getAdapter().getCount());
		tickAll();
		main.findViewById(R.id.ivUnInstall).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}
}
