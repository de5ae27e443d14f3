/*
 * Reports a saved flag through a callback. StartCamouflageCheck keeps the callback and calls it at
 * once on the calling thread with the value RLibPreferences reads, which is false when nothing is
 * stored.
 */
package fenlelin.RLib.RIgnis;

import android.app.Activity;

import fenlelin.RLib.RUtils.RLibPreferences;

/**
 * カモフラージュ判定。保存済みのカモフラージュフラグをコールバックへ返す。
 */
public class RIgnisCamouflage {

	public interface CamouflageCheckCallBack {
		void CamouflageCheckFinish(boolean bCamouflage);
	}

	private Activity mcsActivity = null;
	private CamouflageCheckCallBack mcsCallBack = null;
	// オフィス位置での判定を行うか
	private boolean mbOffice = false;

	public RIgnisCamouflage(Activity csActivity) {
		mcsActivity = csActivity;
	}

	public void SetOfficeFlag(boolean bOffice) {
		mbOffice = bOffice;
	}

	public void StartCamouflageCheck(CamouflageCheckCallBack csCallBack) {
		// The callback is invoked directly, so passing null throws a NullPointerException.
		mcsCallBack = csCallBack;
		mcsCallBack.CamouflageCheckFinish(new RLibPreferences(mcsActivity).GetCamouflageFlag());
	}

	// チェック終了（以後は通知しない）
	public void StopCamouflageCheck() {
		mcsCallBack = null;
	}
}
