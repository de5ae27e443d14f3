/*
 * Handles push-service callbacks for the app. SetGCMInfo must store the sender id and registration
 * URL before the service is constructed, because the constructor hands mstrSenderID to the base
 * class and onRegistered posts to mstrRegURL. On registration the id is posted through
 * RGCMHttpRequest, and the device is marked as registered on the server only when the reply is
 * 201. On a message, a notification is built whose tap opens either a web URL or the app's launch
 * activity. The remaining callbacks only log.
 */
package fenlelin.RLib.RGCM;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import fenlelin.RLib.R;
import fenlelin.RLib.RNotification.Doc.DocNotificationInfo;
import fenlelin.RLib.RNotification.RNotification;

public class RGCMIntentService extends GCMBaseIntentService {
    public static final String TAG = "GCMIntentService";
    public static String mstrSenderID = "";
    public static String mstrRegURL = "";

    public static void SetGCMInfo(String strSenderID, String strRegURL) {
        mstrSenderID = strSenderID;
        mstrRegURL = strRegURL;
    }

    /**
     * The sender id is read when the service is created, so a later SetGCMInfo call does not
     * change a service that already exists.
     */
    public RGCMIntentService() {
        super(mstrSenderID);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "onRegistered Device registered: regId = " + regId);
        // Any other status, including the 401 returned for a missing response, leaves the
        // server-registered flag as it was.
        if (HttpURLConnection.HTTP_CREATED == new RGCMHttpRequest().PostGCMRegAPI(context, mstrRegURL, regId)) {
            GCMRegistrar.setRegisteredOnServer(context, true);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String strMsg = intent.getStringExtra("message");
        String strTitle = intent.getStringExtra("title");
        String strType= intent.getStringExtra("type");
        String strUrl= intent.getStringExtra("url");

        DocNotificationInfo dDoc = new DocNotificationInfo();
		Intent csIntent;
        // The "type" extra chooses the tap target: "web" opens the "url" extra with ACTION_VIEW,
        // and any other value or none opens this app's launch intent.
        if ("web".equals(strType)) {
			csIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		}
		else {
			csIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
	
        // setFlags replaces any flags the chosen intent already carried with
        // FLAG_ACTIVITY_CLEAR_TOP alone.
        csIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		
        dDoc.mnIconResorceID = getApplicationInfo().icon;
        dDoc.mstrTitle = strTitle;
        dDoc.mstrMessage = strMsg;
        dDoc.mcsIntent = csIntent;
        dDoc.mnNotificationFlag = Notification.FLAG_AUTO_CANCEL;
        RNotification csNotification = new RNotification();
        csNotification.DispNotification(getApplicationContext(), R.id.id_notification_gcm_message, dDoc);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class decides whether the recoverable error is retried.
        return super.onRecoverableError(context, errorId);
    }
}
