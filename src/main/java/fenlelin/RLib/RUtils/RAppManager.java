/*
 * Static checks on the running app: whether its build is debuggable and whether a permission is
 * granted.
 */
package fenlelin.RLib.RUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 自アプリの情報
 */
public class RAppManager {

	// デバッグビルド（android:debuggable）か
	public static boolean IsDebuggable(Context csContext) {
		// FLAG_DEBUGGABLE is a bit in ApplicationInfo.flags, so it is tested by masking, not by
		// equality.
		return (csContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// パーミッションを持っているか
	public static boolean CheckPermission(Context csContext, String strPermission) {
		// This is also true when the process making a current IPC call holds the permission.
		return csContext.checkCallingOrSelfPermission(strPermission) == PackageManager.PERMISSION_GRANTED;
	}
}
