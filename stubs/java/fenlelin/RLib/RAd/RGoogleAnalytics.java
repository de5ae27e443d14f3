// Stand-in for the Google Analytics tracker wrapper (analytics service). Own code written from the
// callers (the fragments), not the vendor's: logs the page view it would send.
package fenlelin.RLib.RAd;

import android.util.Log;

public class RGoogleAnalytics {
	private static final String TAG = "RGoogleAnalytics";

	public static void AddPageView(String strPage) {
		Log.i(TAG, "trackPageView: " + strPage);
	}
}
