// Stand-in for the appC ad SDK's Logger (ad SDK). Own code written from the caller (AppCTest),
// not the vendor's.
package jp.co.galvetia.appc.sdk.android.utils;

import android.util.Log;

public class Logger {
	private final String mstrTag;

	public Logger(String strTag) {
		mstrTag = strTag;
	}

	public void info(String strMsg) {
		Log.i(mstrTag, strMsg);
	}
}
