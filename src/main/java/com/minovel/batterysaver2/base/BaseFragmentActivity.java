/*
 * Base for fragment-hosting activities. onCreate stores the activity in mcsActivity, and onDestroy
 * has the subclass release its fragments through ReleaseFragment before the framework tears the
 * activity down.
 */
package com.minovel.batterysaver2.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/************************************************************************
 * クラス名 : BaseFragmentActivity.java
 * 機能概要 : 行動の基準となるFragmentAvtivity.
 *  					 自分のFragmentAvtivityを使う場合はこのクラスを継承する.
 ***********************************************************************/
public abstract class BaseFragmentActivity extends FragmentActivity {
	// ############################################################
	// # var                   | No |  remark							  ##
	// ############################################################
	public FragmentActivity mcsActivity = null;	// このアクティビティ.

	/***********************************************************************
	 * 概要　　　　 : onCreate時に実行
	 * 引数　　　　 : Bundle savedInstanceState パラメータ
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so a subclass that reads it earlier gets null.
		mcsActivity = this;
	}


	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, so the subclass cleanup happens before the framework's own
		// destroy step.
		ReleaseFragment();
		super.onDestroy();
	}
	// ############################################################
	// # AbstractMethod                                         ##
	// ############################################################
	/***********************************************************************
	 * AbstractMethod
	 * 概要　　　　 : 継承先アクティビティの場合、終了時に、実行される(アクティビティ終了時)
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	public abstract void ReleaseFragment();

}
