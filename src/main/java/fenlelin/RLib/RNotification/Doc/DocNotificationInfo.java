/*
 * Plain holder of the values RNotification.DispNotification reads to build one notification.
 */
package fenlelin.RLib.RNotification.Doc;

import android.content.Intent;

public class DocNotificationInfo {
	public int mnIconResorceID;
	public String mstrTitle;
	public String mstrMessage;
	// タップ時に起動するインテント
	public Intent mcsIntent;
	// Notification.flagsに加えるフラグ
	public int mnNotificationFlag;
}
