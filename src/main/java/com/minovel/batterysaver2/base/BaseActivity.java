package com.minovel.batterysaver2.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/************************************************************************
 * クラス名 : BaseActivity.java
 * 機能概要 : 行動の基準となるActivity.
 *  					 自分のActivityを使う場合はこのクラスを継承する.
 ***********************************************************************/
public class BaseActivity extends Activity {
	// ############################################################
	// # 変数群                  # 型
	// ############################################################
	public Activity mcsActivity = null;	// このアクティビティ.

	/***********************************************************************
	 * 概要　　　　 : onCreate時に実行
	 * 引数　　　　 : Bundle savedInstanceState パラメータ
	 * 戻り値　　　 : なし
	 **********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses read mcsActivity as this activity; it stays null until onCreate has run, so
		// it must not be used before super.onCreate.
		mcsActivity = this;
	}

	/***********************************************************************
	 * 概要　　　　 : Activity内にMenu表示時に呼び出される関数
	 * 引数　　　 Menu :参照するメニュー
	 * 戻り値　　　 : boolean true 処理する false していしない
	 **********************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no inflation shows an empty options menu; subclasses override this
		// to add items.
		return true;
	}

}
