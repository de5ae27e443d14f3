// Stand-in for the GCM client library's GCMRegistrar (push service). Own code written from the
// callers (RGCMRegistrar, RGCMIntentService), not the vendor's: register makes a registration id
// here and hands it to the app's GCM service, as the push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		// This returns the stored id whatever the app version, while the GCM library gives an
		// empty string once the app's version code changes.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	// 登録ID を発行してアプリの GCM サービスへ登録インテントで渡す
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName());
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "stub-" + UUID.randomUUID());
		// 暗黙インテントでの startService は拒否されるので、解決できたサービスを明示する
		List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
		if (list != null && !list.isEmpty()) {
			intent.setClassName(list.get(0).serviceInfo.packageName, list.get(0).serviceInfo.name);
		}
		Log.i(TAG, "register senders=" + String.join(",", senderIds));
		context.startService(intent);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	// 受信側の後片付けはない（登録はサービス起動だけで完結する）
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	// 登録ID を消して、消す前の値を返す
	static String clearRegistrationId(Context context) {
		String strOld = getRegistrationId(context);
		setRegistrationId(context, "");
		return strOld;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
