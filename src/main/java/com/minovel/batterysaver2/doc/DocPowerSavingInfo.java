/*
 * Describes one power-saving item: an ID drawn from the POWER_SAVING_ID constants, a display name,
 * a status text and two flags. The constructor fills every field except mbExist, which stays false
 * until it is set directly.
 */
package com.minovel.batterysaver2.doc;

	/************************************************************************
	 * クラス名 : DocPowerSavingInfo.java
	 * 機能概要 : 節電項目の情報を格納.
	 ***********************************************************************/
public class DocPowerSavingInfo {
  // ############################################################
  // ## var                         | 型 | 概要
  // ############################################################
  public static final int POWER_SAVING_ID_WIFI = 0;
  /**
   * The IDs run from 0 to 8 with no gaps.
   */
  public static final int POWER_SAVING_ID_HOTSPOT = 1;
  public static final int POWER_SAVING_ID_BLUETOOTH = 2;
  public static final int POWER_SAVING_ID_AUTO_SYNC = 3;
  public static final int POWER_SAVING_ID_GPS = 4;
  public static final int POWER_SAVING_ID_AUTO_ORIANTATION = 5;
  public static final int POWER_SAVING_ID_LIGHT = 6;
  public static final int POWER_SAVING_ID_FRIGHT_MODE = 7;
  public static final int POWER_SAVING_ID_SCREEN_OFF = 8;

  public int     mnID = 0;                   // 省エネ項目ID.
  public String  mstrPowerName = "";         // 省エネ項目名.
  /**
   * Free text shown to the user; the class does not check it against mbSetting.
   */
  public String  mstrPowerStatus = "";       // ON or OFFと表示される.
  public boolean mbSetting = false;          // 設定判定.
  public boolean mbExist = false;            // 表示判定.

	 /***********************************************************************
	 * 概要　　　　 : インスタンスを初期化します.
	 * 引数　　　　 : int nID : 省エネ項目ID.
	 *               String strName : 省エネ項目名.
	 *               String strStatus : 状態表示.
	 *               boolean bSetting : 設定判定.
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	 public DocPowerSavingInfo(int nID, String strName, String strStatus, boolean bSetting){
		// Copies the arguments as given, with no check that nID is one of the constants.
		mnID = nID;
		mstrPowerName = strName;
		mstrPowerStatus  = strStatus;
		mbSetting = bSetting;
	 }
}
