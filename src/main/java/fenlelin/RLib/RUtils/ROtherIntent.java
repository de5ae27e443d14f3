/*
 * Static launchers for other apps' screens: a viewer for a URL and the system location settings.
 */
package fenlelin.RLib.RUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * 他アプリ・システム画面の呼び出し
 */
public class ROtherIntent {

	// ブラウザ（またはURLを扱うアプリ）で開く
	public static void ExecIntentBrowser(Activity csActivity, String strURL) {
		// When no app can handle the URI, the exception is swallowed, so the call quietly does
		// nothing and the caller cannot tell.
		try {
			Intent csIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
			csActivity.startActivity(csIntent);
		} catch (ActivityNotFoundException e) {
		}
	}

	// 位置情報設定画面を開き、結果はフラグメントへ
	public static void ExecIntentGPSSettingForResult(Fragment fFragment, Activity csActivity, int nRequestCode) {
		Intent csIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The result comes back to the fragment's onActivityResult with nRequestCode.
		fFragment.startActivityForResult(csIntent, nRequestCode);
	}
}
