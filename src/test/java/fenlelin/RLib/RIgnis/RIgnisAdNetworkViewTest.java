package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.activity.BatteryMain;
import com.minovel.batterysaver2.fragment.FragmentZatugakuMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fenlelin.RLib.RBase.RBaseFragment;
import fenlelin.RLib.RBase.RBaseFragmentActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RIgnisAdNetworkViewTest {
	private static final String AD = "http://localhost:18080/ad/test";

	private static WebView banner(Activity activity, int area) {
		// Looks up the WebView inside the given area, since several areas each hold one with the
		// same id.
		return activity.findViewById(area).findViewById(R.id.wvWeb);
	}

	private static String tap(Activity activity, WebView web, String url) {
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP at (1,1) comes before the link load, as a real tap would. The client must
		// then claim the load and start a VIEW intent.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		return browser.getDataString();
	}

	private static void noNetwork(Context ctx) {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void camouflage(Context ctx) {
		ctx.getSharedPreferences("preRLibIgnis", Context.MODE_PRIVATE).edit()
				.putBoolean("pre_key_ignis_camouflage_check_flag", true).commit();
	}

	private static BatteryMain open(int menu) {
		FragmentZatugakuMain.Release();
		// Menu id 2 opens the screen whose llAppInfo area shows the app info page.
		return Robolectric.buildActivity(BatteryMain.class, new Intent().putExtra("intent_extra_menu_id", menu)).setup().get();
	}

	@Test
	public void screenBannersLoadTheirPagesAndOpenTappedLinksInBrowser() {
		BatteryMain main = open(2);
		WebView app = banner(main, R.id.llAppInfo);
		assertEquals(DefBattery.getAppInfoSakusakuURL(), shadowOf(app).getLastLoadedUrl());
		// The ad URL itself is not claimed, so it keeps loading inside the WebView.
		assertFalse(shadowOf(app).getWebViewClient().shouldOverrideUrlLoading(app, AD));
		assertEquals("http://h/app", tap(main, app, "app://h/app"));
		assertEquals("http://h/jump", tap(main, app, "jump://h/jump"));

		// The click switches to the screen holding llAdView2; the idle lets that change finish.
		main.findViewById(R.id.ivzatugaku).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("app://h/web", tap(main, banner(main, R.id.llAdView2), "app://h/web"));
	}

	@Test
	public void noNetworkOrUnknownKindHidesTheArea() {
		BatteryMain main = open(2);
		LinearLayout area = main.findViewById(R.id.llAppInfo);
		// Kind 9 is expected to hide the area and leave it with no children.
		RIgnisAdNetworkView.DispAdNetwork(main, area, 9, AD);
		assertEquals(View.GONE, area.getVisibility());
		assertEquals(0, area.getChildCount());

		noNetwork(main);
		// Made visible again so that the GONE checked next comes from this call.
		area.setVisibility(View.VISIBLE);
		new RIgnisAdNetworkView2().DispAdNetwork(main, area, 2, AD);
		assertEquals(View.GONE, area.getVisibility());
		main.findViewById(R.id.ivzatugaku).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.llAdView2).getVisibility());
	}

	@Test
	public void anAreaHiddenWhileOfflineShowsTheNextBannerOnline() {
		BatteryMain main = open(2);
		LinearLayout area = main.findViewById(R.id.llAppInfo);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		noNetwork(main);
		RIgnisAdNetworkView.DispAdNetwork(main, area, 2, AD);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Hiding while offline must not stick: the next call with a network shows the area.
		RIgnisAdNetworkView.DispAdNetwork(main, area, 2, AD);
		assertEquals(View.VISIBLE, area.getVisibility());
	}

	@Test
	public void view2AreaHiddenWhileCamouflagedShowsTheNextBanner() {
		BatteryMain main = open(2);
		LinearLayout area = main.findViewById(R.id.llAppInfo);
		camouflage(main);
		new RIgnisAdNetworkView2().DispAdNetwork(main, area, 2, AD);
		// Clearing the preferences removes the camouflage flag before the second call.
		main.getSharedPreferences("preRLibIgnis", Context.MODE_PRIVATE).edit().clear().commit();
		new RIgnisAdNetworkView2().DispAdNetwork(main, area, 2, AD);
		assertEquals(View.VISIBLE, area.getVisibility());
	}

	@Test
	public void view2ShowsAppBannerUnlessCamouflaged() {
		BatteryMain main = open(2);
		LinearLayout area = main.findViewById(R.id.llAppInfo);
		new RIgnisAdNetworkView2().DispAdNetwork(main, area, 2, AD);
		assertEquals(AD, shadowOf(banner(main, R.id.llAppInfo)).getLastLoadedUrl());
		assertEquals("http://h/app", tap(main, banner(main, R.id.llAppInfo), "app://h/app"));

		camouflage(main);
		new RIgnisAdNetworkView2().DispAdNetwork(main, area, 2, AD);
		assertEquals(View.GONE, area.getVisibility());
	}

	@Test
	public void view3ThroughActivityBaseShowsBannerOrKeepsItsPlaceInvisible() {
		// Only created at first, so the ad view is registered before start, which is when the
		// banner is expected to appear.
		ActivityController<RBaseFragmentActivity2> controller = Robolectric.buildActivity(RBaseFragmentActivity2.class).create();
		RBaseFragmentActivity2 activity = controller.get();
		activity.setContentView(R.layout.fragment_zatugaku_main);
		activity.addAdView(R.id.llAdView2, AD, true);
		controller.start();
		LinearLayout area = activity.findViewById(R.id.llAdView2);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(AD, shadowOf(banner(activity, R.id.llAdView2)).getLastLoadedUrl());
		assertEquals("http://h/jump", tap(activity, banner(activity, R.id.llAdView2), "jump://h/jump"));

		camouflage(activity);
		// Restarting reruns the start step. While camouflaged the area becomes INVISIBLE, which
		// keeps its space in the layout, unlike GONE.
		controller.stop().start();
		assertEquals(View.INVISIBLE, area.getVisibility());
		activity.getSharedPreferences("preRLibIgnis", Context.MODE_PRIVATE).edit().clear().commit();
		noNetwork(activity);
		// Offline gives the same INVISIBLE result, so visibility is reset first to prove that the
		// restart set it.
		area.setVisibility(View.VISIBLE);
		controller.stop().start();
		assertEquals(View.INVISIBLE, area.getVisibility());
	}

	@Test
	public void view3ThroughFragmentBaseShowsBannerOnStart() {
		ActivityController<RBaseFragmentActivity2> controller = Robolectric.buildActivity(RBaseFragmentActivity2.class).create();
		RBaseFragmentActivity2 activity = controller.get();
		activity.setContentView(R.layout.fragment_sakusaku_main);
		RBaseFragment fragment = new RBaseFragment();
		// The fragment is added with a tag only and no container, so it gets no view of its own.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "ad").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		fragment.addAdView(R.id.llAppInfo, AD);
		// mSelfView is set by hand to the activity's root view, so the banner can be found in
		// llAppInfo after start.
		fragment.mSelfView = activity.findViewById(R.id.llAppInfo).getRootView();
		controller.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AD, shadowOf(banner(activity, R.id.llAppInfo)).getLastLoadedUrl());
	}
}
