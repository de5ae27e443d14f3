/*
 * Static helpers that open this app's screens. Each one builds an explicit component name from the
 * caller's package plus an activity class path, attaches any extras, and starts the activity. They
 * return 0, or -1 when ActivityNotFoundException is caught. Some variants start the activity for a
 * result, from either an Activity or a Fragment.
 */
package com.minovel.batterysaver2.innerLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.minovel.batterysaver2.doc.DocButteryTimeInfo;

import java.util.ArrayList;

import fenlelin.RLib.RDeviceManager;

public class RIntentManager {
	public static int ExecIntentMainActivity( Activity csActivity, int nDispMenu ){
		int nRt = 0;
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );

			// The receiving screen reads the menu to show from this key.
			csIntent.putExtra( "intent_extra_menu_id", nDispMenu );
			csIntent.setClassName( csActivity.getPackageName(),
					csActivity.getPackageName() + ".activity.BatteryMain" );
			csActivity.startActivity( csIntent );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		return nRt;
	}


	public static int ExecIntentAlarmDialog( Context csContext, int nPersent ){
		int nRt = 0;
		// The CPU is woken and the keyguard is disabled first so the dialog can appear on a
		// sleeping or locked screen. The lock is released after the launch whether or not it
		// failed.
		RDeviceManager.WakeUpCpuWakeLock( csContext );
		RDeviceManager.DisableKeyGuard( csContext );
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );

			csIntent.putExtra( "intent_extra_battery_chage_persent", nPersent );

			// Needed because the context may be a receiver or service rather than an activity, and
			// Android refuses to start an activity from such a context without a new task.
			csIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

			csIntent.setClassName( csContext.getPackageName(),
					csContext.getPackageName() + ".activity.AlarmDialog" );
			csContext.startActivity( csIntent );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		RDeviceManager.ReleaseCpuLock();

		return nRt;
	}

	public static int ExecIntentSetting( Context csContext, Fragment fFragment, int nRequestCode, ArrayList<DocButteryTimeInfo> aryDoc ){
		int nRt = 0;
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );

			// With no putExtra overload for ArrayList, the list goes as a Serializable extra, so
			// its elements must be serializable too.
			csIntent.putExtra( "intent_extra_process_ary", aryDoc );

			csIntent.setClassName( csContext.getPackageName(),
					csContext.getPackageName() + ".activity.Setting" );

			// The result comes back to the fragment's onActivityResult with nRequestCode.
			fFragment.startActivityForResult( csIntent, nRequestCode );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		return nRt;
	}

	public static int ExecIntentMainMenu( Activity csActivity ){
		int nRt = 0;
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );
			csIntent.setClassName( csActivity.getPackageName(),
					csActivity.getPackageName() + ".activity.MainMenu" );
			csActivity.startActivity( csIntent );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		return nRt;
	}

	/**
	 * Opens the same settings screen as the fragment overload, but without the list and without
	 * waiting for a result.
	 */
	public static int ExecIntentSetting( Activity csActivity ){
		int nRt = 0;
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );

			csIntent.setClassName( csActivity.getPackageName(),
					csActivity.getPackageName() + ".activity.Setting" );

			csActivity.startActivity( csIntent );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		return nRt;
	}

	public static int ExecIntentSindanResultForResult( Activity csActivity, int nResultType, int nRequestCode ){
		int nRt = 0;
		try {
			Intent csIntent = new Intent( Intent.ACTION_VIEW );

			csIntent.putExtra( "intent_extra_result_disp_type", nResultType );

			csIntent.setClassName( csActivity.getPackageName(),
					csActivity.getPackageName() + ".activity.SindanResult" );

			// The display type is read by the result screen, and its answer returns to the
			// activity under nRequestCode.
			csActivity.startActivityForResult( csIntent, nRequestCode );
		}catch (ActivityNotFoundException e) {
			nRt = -1;
		}
		return nRt;
	}

	/**
	 * There is no catch here, so ActivityNotFoundException reaches the caller, and 0 is returned
	 * whenever the call returns normally.
	 */
	public static int ExecIntentAd( Activity csActivity ){
		int nRt = 0;
		Intent csIntent = new Intent( Intent.ACTION_VIEW );
		csIntent.setClassName( csActivity.getPackageName(),
				csActivity.getPackageName() + ".activity.AllAdActivity" );
		csActivity.startActivity( csIntent );
		return nRt;
	}
}
