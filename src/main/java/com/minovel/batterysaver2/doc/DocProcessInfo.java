package com.minovel.batterysaver2.doc;

import android.app.ActivityManager;
import android.content.pm.ResolveInfo;

/************************************************************************
 * クラス名 : DocProcessInfo.java
 * 機能概要 : プロセス情報の格納クラス.
 ***********************************************************************/
public class DocProcessInfo {
	public ActivityManager.RunningAppProcessInfo csRuningInfo = null;          // 起動中のプロセス.
	/**
	 * May be a different ResolveInfo than the one matching the process; the pairing is decided by
	 * the caller.
	 */
	public ResolveInfo					 csResolveInfo	 = null; 		// アプリ情報.


	/***********************************************************************
	 * 概要　　　　 : インスタンスを初期化します.
	 * 引数　　　　 : RunningAppProcessInfo csTask :
	 *     ResolveInfo csApp :
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	public DocProcessInfo(ActivityManager.RunningAppProcessInfo csTask, ResolveInfo csApp) {
		csRuningInfo	= csTask;		// プロセスオブジェクト.
		// Both references are stored as given; either may be null.
		csResolveInfo = csApp;	// アプリケーションオブジェクト.
	}
}
