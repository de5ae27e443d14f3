/*
 * Holds fixed values for the battery app: the app management server base address, the GCM sender
 * ID, the reference capacity and hourly charge amount, and the current draw for each process.
 * Process IDs 0 and 2 to 7 map both to a current draw and to a display-name string resource, so
 * the two switches must stay in step when an ID is added.
 */
package com.minovel.batterysaver2;

import android.content.Context;

/************************************************************************
 * クラス名 : DefBattery.java
 * 機能概要 : バッテリーダパンの定義値.
 ***********************************************************************/
public class DefBattery {
	// ############################################################
	// # 定義値
	// ############################################################
	// 開発元サーバー（アプリ管理API）
	public static final String SERVER_DOMAIN	= "http://localhost:18080";
	// GCM の送信者ID（プロジェクト番号）
	public static final String GCM_SENDER_ID	= "408215763901";

	/**
	 * Reference battery capacity in mAh, exposed only through GetBaseBattery.
	 */
	private static final int BASE_BATTERY		= 2000;	// 基準の電池容量 (mAh)
	private static final int BASE_CHAGE_BATTERY	= 500;	// 1時間あたりの充電量 (mAh)

	// 基準の電池容量
	public static int GetBaseBattery() {
		return BASE_BATTERY;
	}

	// 1時間あたりの充電量
	public static int GetBaseChageBattery() {
		return BASE_CHAGE_BATTERY;
	}

	// 処理ごとの消費電流 (mA)
	public static int GetProcessMah(int nProcessID) {
		// Unknown IDs fall through and return 0 mA, including 1, which no case lists.
		int nMah = 0;
		switch (nProcessID) {
			case 0:	nMah = 10;	break;	// 待ち受け
			case 2:	nMah = 60;	break;	// 音楽再生
			case 3:	nMah = 300;	break;	// 通話
			case 4:	nMah = 350;	break;	// 動画再生
			case 5:	nMah = 450;	break;	// ゲーム
			case 6:	nMah = 250;	break;	// ネット
			case 7:	nMah = 150;	break;	// 読書
		}
		return nMah;
	}

	// 処理名
	public static String GetProcessName(Context csContext, int nProcessID) {
		int nResID = 0;
		switch (nProcessID) {
			case 0:	nResID = R.string.text_setting_sleep_gamen;		break;
			case 2:	nResID = R.string.text_setting_audio_playback;	break;
			case 3:	nResID = R.string.text_setting_talk_time;		break;
			case 4:	nResID = R.string.text_setting_movie_playback;	break;
			case 5:	nResID = R.string.text_setting_game;			break;
			case 6:	nResID = R.string.text_setting_web_surfing;		break;
			case 7:	nResID = R.string.text_setting_reading;			break;
			// Unlisted IDs return an empty name without touching the context.
			default:
				return "";
		}
		return csContext.getString(nResID);
	}

	// 雑学ページ
	public static String getKonetaURL() {
		// Page and ad URLs are built by appending a fixed path to SERVER_DOMAIN, e.g. the base
		// plus "/koneta/".
		return SERVER_DOMAIN + "/koneta/";
	}

	// 雑学画面の広告
	public static String getAdNetworkKonetaInfoURL() {
		return SERVER_DOMAIN + "/ad/koneta_info";
	}

	// さくさく画面のアプリ紹介
	public static String getAppInfoSakusakuURL() {
		return SERVER_DOMAIN + "/ad/app_info_sakusaku";
	}
}
