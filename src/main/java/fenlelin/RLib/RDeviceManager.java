/*
 * Wraps device state queries and controls: network connectivity, a per-install ID kept in
 * preferences, a screen-waking wake lock and keyguard dismissal. The wake lock and keyguard lock
 * are held in static fields, so they outlive a single call. WakeUpCpuWakeLock and ReleaseCpuLock
 * are meant to be paired, and a second wake call while a lock is stored does nothing.
 */
package fenlelin.RLib;

import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.util.UUID;

import fenlelin.RLib.RUtils.RPreferences;

/**
 * 端末の状態・制御
 */
public class RDeviceManager {
	// 画面点灯用のロック（ReleaseCpuLock まで保持）
	private static PowerManager.WakeLock mcsWakeLock = null;
	// キーガード解除用（GC で戻らないよう保持）
	private static KeyguardManager.KeyguardLock mcsKeyguardLock = null;

	// ネットワークに接続中か
	public static boolean isNetWorkConnected(Context csContext) {
		ConnectivityManager cm = (ConnectivityManager) csContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo csInfo = cm.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as not connected.
		return csInfo != null && csInfo.isConnected();
	}

	// 端末固有ID（初回に作成して保存、以後は同じ値）
	public static String GetUUID(Context csContext) {
		RPreferences csPre = new RPreferences(csContext, DefRLib.PRE_RLIB_IGNIS_NAME, Context.MODE_PRIVATE);
		String strUUID = csPre.GetPreferencesStr(DefRLib.PRE_KEY_UUID, "");
		// Empty means no ID is stored yet, so a random UUID is created and saved, and later calls
		// return the same string.
		if (strUUID.length() == 0) {
			strUUID = UUID.randomUUID().toString();
			csPre.SetPreferencesStr(DefRLib.PRE_KEY_UUID, strUUID);
		}
		return strUUID;
	}

	// CPUを起こして画面を点灯
	@SuppressWarnings("deprecation")
	public static void WakeUpCpuWakeLock(Context csContext) {
		if (mcsWakeLock == null) {
			PowerManager pm = (PowerManager) csContext.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
			// ON_AFTER_RELEASE keeps it lit briefly after release.
			mcsWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "RLib:WakeUp");
			// Acquired with no timeout, so it is held until ReleaseCpuLock.
			mcsWakeLock.acquire();
		}
	}

	// WakeUpCpuWakeLock のロック解放
	public static void ReleaseCpuLock() {
		if (mcsWakeLock != null) {
			// The isHeld check avoids releasing a lock that is no longer held, which would throw.
			if (mcsWakeLock.isHeld()) {
				mcsWakeLock.release();
			}
			// Clearing the field lets the next WakeUpCpuWakeLock create a fresh lock.
			mcsWakeLock = null;
		}
	}

	// キーガード（画面ロック）を解除
	@SuppressWarnings("deprecation")
	public static void DisableKeyGuard(Context csContext) {
		KeyguardManager km = (KeyguardManager) csContext.getSystemService(Context.KEYGUARD_SERVICE);
		// Each call makes a new lock, which replaces the one in the static field.
		mcsKeyguardLock = km.newKeyguardLock("RLib");
		mcsKeyguardLock.disableKeyguard();
	}
}
