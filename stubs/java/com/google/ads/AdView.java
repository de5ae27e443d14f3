// Stand-in for the AdMob SDK's AdView (ad service). Own code written from the callers
// (RIgnisAdNetworkView*), not the vendor's: a grey banner that says it is an ad, no network.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private static final String TAG = "AdView";
	private final String mstrPublisherID;

	public AdView(Activity csActivity, AdSize csSize, String strPublisherID) {
		super(csActivity);
		mstrPublisherID = strPublisherID;
		float fDensity = csActivity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (csSize.mnWidth * fDensity));
		setMinimumHeight((int) (csSize.mnHeight * fDensity));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setText("Ad banner (stand-in)");
	}

	// 広告要求をログに残す（通信はしない）
	public void loadAd(AdRequest csRequest) {
		Log.i(TAG, "loadAd publisher=" + mstrPublisherID + " request=" + csRequest);
	}
}
