/*
 * Stores notification records and news IDs in a two-table SQLite database. Notification rows are
 * written with replace-on-conflict by ID and read back one at a time, either by ID or as the
 * newest by date and then ID. In this class the news table is only queried, for its highest ID.
 * Each read limits the query to one row, returns null when nothing matches, and closes its cursor.
 */
package fenlelin.RLib.RDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fenlelin.RLib.RService.Doc.DocNewsInfo2;
import fenlelin.RLib.RService.Doc.DocNotificationInfo;

/**
 * まとめ通知用DB
 */
public class RNewsDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "rnews.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NOTIFICATION = "notification_info";
	private static final String TABLE_NEWS = "news_info";
	/**
	 * This column order fixes the indexes 0 to 3 used in queryNotificationInfo.
	 */
	private static final String[] NOTIFICATION_COLUMNS = {"id", "is_notified", "notification_date", "package_name"};

	public RNewsDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// is_notified holds 0 or 1 for a boolean, and notification_date is TEXT, so it sorts as a
		// string.
		db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY, is_notified INTEGER,"
				+ " notification_date TEXT, package_name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public DocNotificationInfo getNotificationInfo(int id) {
		// Returns null if no row has this ID.
		return queryNotificationInfo("id = ?", new String[] {String.valueOf(id)}, null);
	}

	// 通知日（yyyy/MM/ddは文字列順で日付順）が最新、同日ならIDが最大のレコード
	public DocNotificationInfo getLatestNotificationInfo() {
		// A row with a later date string wins over one with a higher ID; when the dates are equal,
		// the higher ID wins.
		return queryNotificationInfo(null, null, "notification_date DESC, id DESC");
	}

	// 同じIDがあれば置き換える
	public void updateNotificationInfo(DocNotificationInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.mId);
		values.put("is_notified", info.mIsNotified ? 1 : 0);
		values.put("notification_date", info.mNotificationDate);
		values.put("package_name", info.mPackageName);
		// CONFLICT_REPLACE deletes any existing row with the same primary key before inserting, so
		// this call both inserts and updates.
		getWritableDatabase().insertWithOnConflict(TABLE_NOTIFICATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// IDが最大のニュース、なければnull
	public DocNewsInfo2 getLatestNewsInfo() {
		// Sorting by id in descending order with a limit of 1 returns only the highest ID.
		Cursor c = getReadableDatabase().query(TABLE_NEWS, new String[] {"id"}, null, null, null, null, "id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DocNewsInfo2 info = new DocNewsInfo2();
			info.mId = c.getInt(0);
			return info;
		} finally {
			c.close();
		}
	}

	private DocNotificationInfo queryNotificationInfo(String where, String[] args, String orderBy) {
		// where and args are null for an unfiltered query; the limit of 1 keeps only the first row
		// in orderBy order.
		Cursor c = getReadableDatabase().query(TABLE_NOTIFICATION, NOTIFICATION_COLUMNS, where, args, null, null, orderBy, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DocNotificationInfo info = new DocNotificationInfo();
			info.mId = c.getInt(0);
			// Any non-zero stored value reads as true.
			info.mIsNotified = c.getInt(1) != 0;
			info.mNotificationDate = c.getString(2);
			info.mPackageName = c.getString(3);
			return info;
		} finally {
			c.close();
		}
	}
}
