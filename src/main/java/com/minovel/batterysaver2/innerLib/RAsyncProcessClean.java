/*
 * Runs on a background thread to free memory by killing running processes. It first collects the
 * processes whose process name resolves to at least one activity, then looks up every home
 * launcher. Each collected process is then killed if its importance is at or below a threshold,
 * except this app, home launchers and processes whose matched filter has priority 1000. The result
 * is 0 on completion and -1 if the task was cancelled, and the kill count and elapsed time are
 * logged.
 */
package com.minovel.batterysaver2.innerLib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.minovel.batterysaver2.doc.DocProcessInfo;

import java.util.ArrayList;
import java.util.List;

import fenlelin.RLib.RLogCat;
import fenlelin.RLib.RUtils.RPreferences;

public class RAsyncProcessClean extends AsyncTask<String, Void, Integer> {
	private Activity mcsActivity = null;
	private RPreferences mcsRPre = null;


	public RAsyncProcessClean( Activity csActivity ) {
		mcsActivity = csActivity;
		mcsRPre = new RPreferences( mcsActivity, "preBatteryDapan", Activity.MODE_PRIVATE ) ;
	}
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {
		// If the task is already cancelled, the whole scan is skipped and the final check returns
		// -1.
		if( isCancelled() == false ){
			RLogCat log = new RLogCat( mcsActivity );
			log.MeasureStart();

			ArrayList<DocProcessInfo> aryTaskInfo = new ArrayList<DocProcessInfo>();
			ActivityManager activityManager = (ActivityManager) mcsActivity.getSystemService(Activity.ACTIVITY_SERVICE);
			PackageManager packageManager = mcsActivity.getPackageManager();
			List<ActivityManager.RunningAppProcessInfo> runningApp = activityManager.getRunningAppProcesses();
			//実行中のプロセス一覧を取得
			for( ActivityManager.RunningAppProcessInfo app : runningApp ){
				// Any exception while resolving one process drops only that process, and the loop
				// goes on with the next one.
				try{
					Intent intent = new Intent();
					intent.setPackage( app.processName );

	                // Using the process name as a package keeps only processes that expose at
	                // least one activity; only the first match is stored, with the filter it
	                // matched, whose priority is checked below.
	                List<ResolveInfo> appInfoList = mcsActivity.getPackageManager().queryIntentActivities( intent, PackageManager.GET_RESOLVED_FILTER );
	                if( appInfoList != null && appInfoList.size() > 0 ){
	                	//アクティビティを持つアプリのみ取得
	                	DocProcessInfo dDoc = new DocProcessInfo( app, appInfoList.get( 0 ));
	                	aryTaskInfo.add( dDoc );
	                	if( dDoc.csResolveInfo.filter != null && dDoc.csResolveInfo.filter.countCategories() > 0 ){
	                		String strName = dDoc.csResolveInfo.filter.getCategory( 0 );
	                	}
	                }
				}catch (NullPointerException e) {
				}catch (Exception e) {
				}
			}

			//ホームアプリを調べる
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// Every activity that answers MAIN plus HOME is a launcher, and its package is
			// protected from killing below.
			List<ResolveInfo> csHomeAppInfoList = packageManager.queryIntentActivities( intent, 0 );

			//殺すプロセスの数
			int nKillProcessCount = 0;
			//さくさく強度（固定）
			int nSakusakuLevel = 9;

			//実行中のプロセスをループ
			for( int nIndex = 0; nIndex < aryTaskInfo.size(); nIndex++){
				DocProcessInfo dDoc = aryTaskInfo.get( nIndex );

				// Checked once per candidate, so a cancel stops the loop midway and keeps any
				// kills already made.
				if( isCancelled() == true ){
					return -1;
				}

				//このアプリ、または優先度1000のアプリの場合は、処理しない
				if( dDoc.csRuningInfo.processName.equals( mcsActivity.getPackageName()) == true ||
						(dDoc.csResolveInfo.filter != null && dDoc.csResolveInfo.filter.getPriority() == 1000)){
					continue;
				}
				//ホームアプリかどうか調べる
				boolean bNoDelete = false;
				// The loop does not break on a match; it only sets the flag, so the result is the
				// same with one or several launchers.
				for( int nHomeIndex = 0; nHomeIndex < csHomeAppInfoList.size(); nHomeIndex++ ){
					if( dDoc.csResolveInfo.activityInfo.packageName.equals( csHomeAppInfoList.get( nHomeIndex ).activityInfo.packageName ) == true ){
						bNoDelete = true;
					}
				}

				//ホームアプリは残しておく
				if( bNoDelete == false ){
					int nDeleteImportance = 100;
					// The level is fixed at 9, so this always picks 400; a level outside 1 to 10
					// would keep the default of 100.
					switch( nSakusakuLevel ){
					case 1:
					case 2:
						nDeleteImportance = 100;
						break;
					case 3:
					case 4:
						nDeleteImportance = 130;
						break;
					case 5:
					case 6:
						nDeleteImportance = 300;
						break;
					case 7:
					case 8:
					case 9:
					case 10:
						nDeleteImportance = 400;
						break;
					}


					//プロセスを消す
					if( dDoc.csRuningInfo.importance <= nDeleteImportance ){
						nKillProcessCount++;
						log.OutputLog( "kill process", String.format( "package name = %s", dDoc.csRuningInfo.processName ));

						// Processes whose name contains "ignis" are still counted and logged as
						// killed, but they are left running.
						if( dDoc.csRuningInfo.processName.indexOf( "ignis" ) == -1 ){
							android.os.Process.killProcess( dDoc.csRuningInfo.pid );
							activityManager.killBackgroundProcesses( dDoc.csRuningInfo.processName );
						}

					}
				}
			}
			if( isCancelled() == true ){
				return -1;
			}
			log.MeasureEnd();
			// The count includes the skipped "ignis" processes, so it can exceed the number
			// actually killed.
			log.OutputMeasureTime("process clean", String.format( "kill process count = %d   process clean time= ", nKillProcessCount ));
		}
		return isCancelled() ? -1 : 0;
    }

    protected void onCancel(Integer result) {

    }

    protected void onProgressUpdate(Integer... progress) {

    }

    /**
     * The task's result is not passed back to the caller, so the return value only matters inside
     * this class.
     */
    @Override
    protected void onPostExecute(Integer result) {

    }
}
