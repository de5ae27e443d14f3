/*
 * Reads flags from the same preference file that RIgnisReviewPlease writes its counters to.
 */
package fenlelin.RLib.RUtils;

import android.content.Context;

import fenlelin.RLib.DefRLib;

/**
 * RLib 共通プリファレンス（preRLibIgnis）
 */
public class RLibPreferences {
	private RPreferences mcsRPre = null;

	public RLibPreferences(Context csContext) {
		mcsRPre = new RPreferences(csContext, DefRLib.PRE_RLIB_IGNIS_NAME, Context.MODE_PRIVATE);
	}

	// カモフラージュ中か（未設定は false）
	public boolean GetCamouflageFlag() {
		// This is only a reader; nothing shown here writes this key.
		return mcsRPre.GetPreferencesBoolean(DefRLib.PRE_KEY_CAMOUFLAGE_CHECK_FLAG, false);
	}
}
