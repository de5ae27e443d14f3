// Stand-in for the GCM client library's GCMBaseIntentService (push service). Own code written
// from the callers (RGCMIntentService), not the vendor's: hands registration and message intents
// to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService(String... strSenderIds) {
		super("GCMIntentService-" + TextUtils.join(",", strSenderIds));
	}

	protected abstract void onRegistered(Context context, String regId);

	protected abstract void onUnregistered(Context context, String regId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "deleted messages: " + total);
	}

	// true: 再試行してよい
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String strAction = intent.getAction();
		if (ACTION_REGISTRATION.equals(strAction)) {
			String strRegId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String strUnregistered = intent.getStringExtra("unregistered");
			String strError = intent.getStringExtra("error");
			if (strRegId != null) {
				GCMRegistrar.setRegistrationId(context, strRegId);
				onRegistered(context, strRegId);
			} else if (strUnregistered != null) {
				onUnregistered(context, GCMRegistrar.clearRegistrationId(context));
			} else if (strError != null) {
				// Every registration error goes straight to onError here, so onRecoverableError is
				// never called. The real library first hands SERVICE_NOT_AVAILABLE to
				// onRecoverableError and retries with backoff.
				onError(context, strError);
			}
		} else if (ACTION_RECEIVE.equals(strAction)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				// 件数は文字列で届くことも数値で届くこともある
				Bundle csExtras = intent.getExtras();
				Object objTotal = csExtras == null ? null : csExtras.get("total_deleted");
				onDeletedMessages(context, objTotal == null ? 0 : Integer.parseInt(objTotal.toString()));
			} else {
				onMessage(context, intent);
			}
		} else {
			Log.w(TAG, "unknown action: " + strAction);
		}
	}
}
