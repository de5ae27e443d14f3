/*
 * Builds a notification from a DocNotificationInfo, with a PendingIntent that starts the stored
 * activity, and posts it under the given ID through NotificationManager.
 */
package fenlelin.RLib.RNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fenlelin.RLib.RNotification.Doc.DocNotificationInfo;

public class RNotification {

	// 通知を表示する（同じIDの通知は置き換わる）
	public void DispNotification(Context csContext, int nID, DocNotificationInfo dDoc) {
		Intent csIntent = dDoc.mcsIntent;
		// Activity外からの起動なので新規タスクで開く
		csIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// nID is also the request code, so each ID gets its own PendingIntent. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing one that has the same ID and intent.
		PendingIntent csPending = PendingIntent.getActivity(csContext, nID, csIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification csNotification = new Notification.Builder(csContext)
				.setSmallIcon(dDoc.mnIconResorceID)
				.setContentTitle(dDoc.mstrTitle)
				.setContentText(dDoc.mstrMessage)
				.setContentIntent(csPending)
				.build();
		// The extra flags are OR-ed in after build(), so they are added to the flags the builder
		// set and do not replace them.
		csNotification.flags |= dDoc.mnNotificationFlag;

		NotificationManager csManager = (NotificationManager) csContext.getSystemService(Context.NOTIFICATION_SERVICE);
		csManager.notify(nID, csNotification);
	}
}
