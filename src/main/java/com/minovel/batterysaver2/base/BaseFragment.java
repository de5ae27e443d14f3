/*
 * Base for the app's support-library fragments. onCreate stores the hosting activity and the
 * fragment itself in public fields that subclasses use later, and it cancels one notification each
 * time a fragment is created. onResume and onPause only forward to the framework.
 */
package com.minovel.batterysaver2.base;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.minovel.batterysaver2.R;

/************************************************************************
 * クラス名 : BaseFragment.java
 * 機能概要 : 行動の基準となるFragment.
 *  					 自分のFragmentを使う場合はこのクラスを継承する.
 ***********************************************************************/
public abstract class BaseFragment extends Fragment {
	// ############################################################
	// # 変数群                 | 型
	// ############################################################
	public FragmentActivity mcsActivity = null;	// このアクティビティ.
	/**
	 * Same object as this; it lets inner listener classes in subclasses pass the fragment where
	 * one is needed, as FragmentAlarmInfo does for the sound picker.
	 */
	public Fragment mcsFragment = null;

	// ***************************************
	// * Overrideメソッド
	// ***************************************
	/***********************************************************************
	 * 概要　　　　 : onCreate時に実行
	 * 引数　　　　 : Bundle savedInstanceState パラメータ
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity returns the host here because onCreate runs after the fragment is attached.
		mcsActivity = getActivity();
		mcsFragment = this;
		NotificationManager mManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification ID is the integer of a string resource, so the notification is removed
		// only if it was posted with that same ID.
		mManager.cancel(R.string.decline_change_notification_id);
	}


	/***********************************************************************
	 * 概要　　　　 : onResume時に実行
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onResume() {
		super.onResume();
	}


	/***********************************************************************
	 * 概要　　　　 : onPause時に実行
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onPause() {
		super.onPause();
	}
}
