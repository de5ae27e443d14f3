/*
 * Holds one row of the charge-alarm list: its ID, its label text, its estimated-time text and
 * whether the alarm is on.
 */
package com.minovel.batterysaver2.doc;

/************************************************************************
 * クラス名 : DocAlarmInfo.java
 * 機能概要 : アラーム情報の格納クラス
 ***********************************************************************/
public class DocAlarmInfo {
	// ############################################################
	// # 変数群                 |  型     | 概要
	// ############################################################
	public int nID = 0;							// 固有ID.
	public String strJyudenPersent = "";		// 充電パーセント.
	public String strTime = "";				// 充電かかる時間
	/**
	 * Toggled by the row's check icon and saved under a preference key chosen by nID.
	 */
	public boolean bAlarmSetting = false;		// アラーム設定
}
