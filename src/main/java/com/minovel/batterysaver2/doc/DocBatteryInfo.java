/*
 * Plain holder for the last battery reading; its fields are filled from the extras of
 * battery-change broadcasts.
 */
package com.minovel.batterysaver2.doc;

import android.os.BatteryManager;

/************************************************************************
 * クラス名 : DocBatteryInfo.java
 * 機能概要 : バッテリーの詳細情報を格納します.
 ***********************************************************************/
public class DocBatteryInfo {
	// ############################################################
	// # var             |   型        |  概要
	// ############################################################
	public int			nHealth		= BatteryManager.BATTERY_HEALTH_UNKNOWN;	// バッテリーの健康状態. 不明
	public int			nPlugged		= BatteryManager.BATTERY_PLUGGED_AC; 	// 電源接続タイプ
	public int 			nStatus			= BatteryManager.BATTERY_STATUS_UNKNOWN;	// バッテリーの状態.
	/**
	 * Level divided by this value gives the charge fraction; it stays 0 until a broadcast arrives.
	 */
	public int			nScale			= 0;	// バッテリーの最大使用量.
	public int			nLevel			= 0;	// バッテリーの現在の使用量.
	public int			nVoltage		= 0;	// バッテリーの現在の電圧.
	/**
	 * Stored in degrees, already divided by ten from the broadcast's tenths.
	 */
	public float		fTemperatue	= 0.0f;	// バッテリーの現在の温度.
}
