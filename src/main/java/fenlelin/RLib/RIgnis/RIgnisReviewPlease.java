/*
 * Counts calls in the shared RLib preference file and asks for a review once the count reaches
 * REVIEW_KIDOU_COUNT. It stops asking after either answer is stored. The count is saved before the
 * threshold check, so a stored 0 means calls 1 to 4 return quietly and call 5 shows the dialog.
 * Closing the dialog without a button leaves the count at 5 or more, so the next call asks again.
 */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import fenlelin.RLib.DefRLib;
import fenlelin.RLib.R;
import fenlelin.RLib.RUtils.ROtherIntent;
import fenlelin.RLib.RUtils.RPreferences;

/**
 * 起動回数を数え、規定回数に達したらレビューをお願いする。
 * 回答: 0 未回答 / 1 協力する / 2 以後表示しない
 */
public class RIgnisReviewPlease {
	// この回数目の呼び出しでお願いする
	private static final int REVIEW_KIDOU_COUNT = 5;

	private static final int SELECT_NONE = 0;
	private static final int SELECT_KYOURYOKU = 1;
	private static final int SELECT_IGO_HYOUJISINAI = 2;

	private Activity mcsActivity = null;
	private RPreferences mcsRPre = null;

	public RIgnisReviewPlease(Activity csActivity) {
		mcsActivity = csActivity;
		mcsRPre = new RPreferences(csActivity, DefRLib.PRE_RLIB_IGNIS_NAME, Context.MODE_PRIVATE);
	}

	public void ReviewPlease() {
		// 回答済みなら何もしない
		if (mcsRPre.GetPreferencesInt(DefRLib.PRE_KEY_PANDA_REVIEW_SELECT, SELECT_NONE) != SELECT_NONE) {
			return;
		}
		// The count is written on every call below the threshold as well, so a restart of the app
		// does not lose progress toward the prompt.
		int nCount = mcsRPre.GetPreferencesInt(DefRLib.PRE_KEY_PANDA_KIDOU_COUNT, 0) + 1;
		mcsRPre.SetPreferencesInt(DefRLib.PRE_KEY_PANDA_KIDOU_COUNT, nCount);
		if (nCount < REVIEW_KIDOU_COUNT) {
			return;
		}

		new AlertDialog.Builder(mcsActivity)
				.setTitle(R.string.review_please_title)
				.setMessage(R.string.review_please_msg)
				.setPositiveButton(R.string.rlib_str_kyouryoku_suru, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// マーケットのアプリページへ
						mcsRPre.SetPreferencesInt(DefRLib.PRE_KEY_PANDA_REVIEW_SELECT, SELECT_KYOURYOKU);
						// The answer is saved before the market URI is opened. If no app can open
						// it, ExecIntentBrowser does nothing, and the user is still never asked
						// again.
						ROtherIntent.ExecIntentBrowser(mcsActivity,
								"market://details?id=" + mcsActivity.getPackageName());
					}
				})
				.setNeutralButton(R.string.rlib_str_atode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 数え直して、また後で聞く
						mcsRPre.SetPreferencesInt(DefRLib.PRE_KEY_PANDA_KIDOU_COUNT, 0);
					}
				})
				.setNegativeButton(R.string.rlib_str_igo_hyoujisinai, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any value other than SELECT_NONE stops every later call at the first
						// check.
						mcsRPre.SetPreferencesInt(DefRLib.PRE_KEY_PANDA_REVIEW_SELECT, SELECT_IGO_HYOUJISINAI);
					}
				})
				.show();
	}
}
