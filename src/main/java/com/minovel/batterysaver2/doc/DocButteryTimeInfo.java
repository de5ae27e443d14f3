/*
 * Serializable record for one process in a battery drain-time calculation, holding its ID, its
 * name, an mAh figure, display strings and a removal-list flag.
 */
package com.minovel.batterysaver2.doc;

import java.io.Serializable;

	/************************************************************************
	 * クラス名 : DocButteryTimeInfo.java
	 * 機能概要 : バッテリダパン時間計算の時の情報を格納する.
	 ***********************************************************************/
	public class DocButteryTimeInfo implements Serializable {
		// ############################################################
		// # 変数群                      | 型  | カテゴリ
		// ############################################################
		private static final long serialVersionUID = 1L;
		public int nProcessID 				= 0; 									// プロセスID.
		public int nProcessMah				= 0; 								// 減ったそのプロセスのmAh.
		public String strProcessName			= "";								// アプリ名.
		public String strTimeCountTime		= "";								// MAINのView表示用.
		public String strTimeCountHour		= "";								// MAINのView表示用.
		/**
		 * Defaults to true, so a new record counts as set for the removal list until it is
		 * cleared.
		 */
		public boolean bSetting					= true; // 削除リストにいれるかどうかの判定.

		/**
		 * Leaves every field at its declared default.
		 */
		public DocButteryTimeInfo(){

		}
	}
