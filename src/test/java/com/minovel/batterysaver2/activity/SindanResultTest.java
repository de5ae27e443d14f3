/*
 * Checks the diagnosis flow. A click on ivSindan in BatteryMain with menu extra 2 starts
 * SindanResult, and a panda keeps spinning while the background work is held back. When that work
 * runs, the result view appears with the memory before and after, and only one chosen process is
 * killed. AsyncTask work is captured in a list instead of running, so the test decides when the
 * work finishes.
 */
package com.minovel.batterysaver2.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.minovel.batterysaver2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SindanResultTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Registers a MAIN activity for the package with the given category and filter priority, and
	 * returns a process record with that importance. The importance values are ActivityManager
	 * constants: 100 is foreground, 400 is background or cached, and 500 is empty.
	 */
	private ActivityManager.RunningAppProcessInfo process(String name, int pid, int importance, String category, int priority) {
		PackageManager pm = ctx.getPackageManager();
		ComponentName main = new ComponentName(name, name + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		filter.setPriority(priority);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
		info.importance = importance;
		return info;
	}

	private void availMem(ActivityManager am, long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		shadowOf(am).setMemoryInfo(info);
	}

	@Test
	public void pandaSpinsWhileBackgroundProcessesEndThenMemoryShows() throws Exception {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
		// Only pid 101 is expected to be killed. The others are an empty process, a home app, pid
		// 104, a process whose filter priority is 1000, and this app itself in the foreground.
		running.add(process("com.example.cached", 101, 400, Intent.CATEGORY_LAUNCHER, 0));
		running.add(process("com.example.empty", 102, 500, Intent.CATEGORY_LAUNCHER, 0));
		running.add(process("com.example.home", 103, 400, Intent.CATEGORY_HOME, 0));
		running.add(process("com.ignis.ad", 104, 400, Intent.CATEGORY_LAUNCHER, 0));
		running.add(process("com.example.first", 106, 400, Intent.CATEGORY_LAUNCHER, 1000));
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(ctx.getPackageName(), 105, null);
		self.importance = 100;
		running.add(self);
		shadowOf(am).setProcesses(running);
		// 100L << 20 is 104857600 bytes, 100 MiB, which is the reading taken before any process
		// ends.
		availMem(am, 100L << 20);
		List<Runnable> background = new ArrayList<>();
		// AsyncTask work is added to the list instead of running, so the spinning state can be
		// checked before it finishes.
		ShadowPausedAsyncTask.overrideExecutor(background::add);

		BatteryMain main = Robolectric.buildActivity(BatteryMain.class, new Intent().putExtra("intent_extra_menu_id", 2)).setup().get();
		main.findViewById(R.id.ivSindan).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SindanResult.class.getName(), started.intent.getComponent().getClassName());
		// -1 as the default makes a missing extra fail instead of passing as 0.
		assertEquals(0, started.intent.getIntExtra("intent_extra_result_disp_type", -1));
		SindanResult result = Robolectric.buildActivity(SindanResult.class, started.intent).setup().get();

		// Up to 50 rounds, each sleeping 10 ms and advancing the main looper by 200 ms, until the
		// panda has an animation.
		for (int n = 0; n < 50 && result.findViewById(R.id.ivPanda).getAnimation() == null; n++) {
			Thread.sleep(10);	// CirclePanda posts its start from a thread of its own
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		Animation spin = result.findViewById(R.id.ivPanda).getAnimation();
		assertEquals(Animation.INFINITE, spin.getRepeatCount());
		assertTrue(spin.hasStarted());
		// The result section stays hidden while the panda spins.
		assertEquals(View.GONE, result.findViewById(R.id.llAfterView).getVisibility());

		// Memory is raised to 300 MiB before the task runs, so the after reading differs from the
		// before reading.
		availMem(am, 300L << 20);
		// Runs the first captured task on the test thread; the looper idle that follows delivers
		// its result to the main thread.
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, result.findViewById(R.id.llAfterView).getVisibility());
		// The animation is expected to be cleared, not only stopped, once the result shows.
		assertNull(result.findViewById(R.id.ivPanda).getAnimation());
		String memory = ((TextView) result.findViewById(R.id.tvMemoryInfo)).getText().toString();
		// The text must contain both sizes formatted for this context and joined by an arrow, for
		// example 100 MB → 300 MB. The assertion message is the whole text, so a failure shows
		// what was printed.
		assertTrue(memory, memory.contains(Formatter.formatFileSize(ctx, 100L << 20) + " → " + Formatter.formatFileSize(ctx, 300L << 20)));
		assertTrue(ShadowProcess.wasKilled(101));
		// getBackgroundPackage records the package passed to killBackgroundProcesses, so this
		// checks which package the kill was aimed at.
		assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
		for (int pid = 102; pid <= 106; pid++) {
			assertFalse("pid " + pid, ShadowProcess.wasKilled(pid));
		}

		result.findViewById(R.id.ivGoHome).performClick();
		assertTrue(result.isFinishing());
	}
}
