/*
 * Handles GCM registration in two stages. With no registration ID it asks GCM to register; with an
 * ID not yet marked as sent, it posts the ID to the server in a background task. onDestroy cancels
 * that task and calls GCMRegistrar.onDestroy.
 */
package fenlelin.RLib.RGCM;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import com.google.android.gcm.GCMRegistrar;

/**
 * GCM登録処理。登録IDがなければGCMへ登録し（結果はRGCMIntentService.onRegistered）、
 * あればサーバー未登録の間だけサーバーへ送信する。
 */
public class RGCMRegistrar {

	/**
	 * Kept so onDestroy can cancel a post that is still running.
	 */
	private AsyncTask<Void, Void, Void> mcsRegisterTask = null;

	public void RGCMReg(final Context csContext, final String strRegURL, String strSenderID) {
		final String strRegID = GCMRegistrar.getRegistrationId(csContext);
		// An empty ID means this device has not registered with GCM.
		if (strRegID.equals("")) {
			// GCM未登録
			GCMRegistrar.register(csContext, strSenderID);
		} else if (!GCMRegistrar.isRegisteredOnServer(csContext)) {
			// GCM登録済み・サーバー未登録：201で登録済みとする
			mcsRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Only HTTP 201 marks the ID as sent; any other status leaves the flag unset,
					// so the next call posts again.
					if (HttpURLConnection.HTTP_CREATED == new RGCMHttpRequest().PostGCMRegAPI(csContext, strRegURL, strRegID)) {
						GCMRegistrar.setRegisteredOnServer(csContext, true);
					}
					return null;
				}
			};
			mcsRegisterTask.execute();
		}
	}

	public void onDestroy(Context csContext) {
		if (mcsRegisterTask != null) {
			mcsRegisterTask.cancel(true);
		}
		GCMRegistrar.onDestroy(csContext);
	}
}
