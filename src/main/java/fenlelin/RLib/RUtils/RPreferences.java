/*
 * Thin wrapper over one SharedPreferences file opened in the constructor, with typed getters and
 * setters.
 */
package fenlelin.RLib.RUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences の読み書き（書き込みは即時 commit）
 */
public class RPreferences {
	private SharedPreferences mcsPre = null;

	public RPreferences(Context csContext, String strFileName, int nMode) {
		mcsPre = csContext.getSharedPreferences(strFileName, nMode);
	}

	public int GetPreferencesInt(String strKey, int nDefault) {
		// As with every getter here, the default is returned only when the key is missing; a value
		// stored under another type makes SharedPreferences throw ClassCastException.
		return mcsPre.getInt(strKey, nDefault);
	}

	public void SetPreferencesInt(String strKey, int nValue) {
		// Each setter commits on the calling thread and waits for the write to disk. The boolean
		// that commit returns is discarded.
		mcsPre.edit().putInt(strKey, nValue).commit();
	}

	public boolean GetPreferencesBoolean(String strKey, boolean bDefault) {
		return mcsPre.getBoolean(strKey, bDefault);
	}

	public void SetPreferencesBoolean(String strKey, boolean bValue) {
		mcsPre.edit().putBoolean(strKey, bValue).commit();
	}

	public String GetPreferencesStr(String strKey, String strDefault) {
		return mcsPre.getString(strKey, strDefault);
	}

	public void SetPreferencesStr(String strKey, String strValue) {
		mcsPre.edit().putString(strKey, strValue).commit();
	}

	public long GetPreferencesLong(String strKey, long lDefault) {
		return mcsPre.getLong(strKey, lDefault);
	}

	public void SetPreferencesLong(String strKey, long lValue) {
		mcsPre.edit().putLong(strKey, lValue).commit();
	}
}
