/*
 * Writes debug-level logs only when the app is built debuggable, which is decided once in the
 * constructor. It also keeps start and end timestamps for simple timing.
 */
package fenlelin.RLib;

import android.content.Context;
import android.util.Log;

import fenlelin.RLib.RUtils.RAppManager;

/**
 * デバッグビルドのみログ出力。処理時間の計測つき。
 */
public class RLogCat {
	private boolean mbOutput = false;
	private long mlStartTime = 0;
	private long mlEndTime = 0;

	public RLogCat(Context csContext) {
		mbOutput = RAppManager.IsDebuggable(csContext);
	}

	public void MeasureStart() {
		mlStartTime = System.currentTimeMillis();
	}

	public void MeasureEnd() {
		mlEndTime = System.currentTimeMillis();
	}

	public void OutputLog(String strTag, String strMsg) {
		if (mbOutput) {
			Log.d(strTag, strMsg);
		}
	}

	// メッセージの後ろに計測時間(ms)をつけて出力
	public void OutputMeasureTime(String strTag, String strMsg) {
		// MeasureStart and MeasureEnd must be called in that order first. For example, 1000 and
		// 1250 give "msg250ms", and with neither call made the result is "msg0ms".
		OutputLog(strTag, strMsg + (mlEndTime - mlStartTime) + "ms");
	}
}
