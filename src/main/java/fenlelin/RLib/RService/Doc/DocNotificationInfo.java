/*
 * Record holder for one notification entry: id, notified state, date text and package name.
 */
package fenlelin.RLib.RService.Doc;

/**
 * まとめ通知の通知レコード（notification_info）
 */
public class DocNotificationInfo {
	public int mId;
	public boolean mIsNotified;
	// "yyyy/MM/dd"
	public String mNotificationDate;
	public String mPackageName;
}
