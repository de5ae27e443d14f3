// Stand-in for the Google Analytics v2 EasyTracker wrapper (analytics service). Own code written
// from the callers (RBaseFragment, RBaseFragmentActivity2), not the vendor's: logs what it would send.
package fenlelin.RLib.RAd;

import android.app.Activity;
import android.util.Log;

public class RGoogleAnalyticsV2 {
	private static final String TAG = "RGoogleAnalyticsV2";

	public static void StartTracking(Activity csActivity) {
		Log.i(TAG, "activityStart: " + csActivity.getClass().getName());
	}

	public static void EndTracking(Activity csActivity) {
		Log.i(TAG, "activityStop: " + csActivity.getClass().getName());
	}
}
