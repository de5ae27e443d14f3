/*
 * Extends the timer-driven splash screen with device registration and a forced-update check. If a
 * server domain is set, onCreate registers for push messages when a sender id exists and then runs
 * AsyncForceUpdateInfo. That task fetches the update info, compares the installed version with the
 * offered one and, for the delayed type, picks and stores a deadline. When an update must be
 * shown, onPostExecute stops the splash timer and shows a dialog or opens the browser. The base
 * timer keeps calling StartNextActivity, which finishes the splash only once isReady is true.
 * onDestroy cancels the task and the registration.
 */
package fenlelin.RLib.RBase;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Date;

import fenlelin.RLib.R;
import fenlelin.RLib.RBase.Doc.DocForceUpdateInfo;
import fenlelin.RLib.RBase.innerLib.HttpRequest;
import fenlelin.RLib.RBase.innerLib.RXmlParser;
import fenlelin.RLib.RBroadcastReceiver.RDelayNotificator;
import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RGCM.RGCMIntentService;
import fenlelin.RLib.RGCM.RGCMRegistrar;
import fenlelin.RLib.RUtils.RDateUtils;
import fenlelin.RLib.RUtils.ROtherIntent;
import fenlelin.RLib.RUtils.RPreferences;
import fenlelin.RLib.RUtils.RVersionName;
import fenlelin.RLib.RUtils.RWeightedRandom;

public abstract class RBaseSplashActivity2 extends RBaseSplashActivity {

	/**
	 * Compared exactly with mstrDispType; any other value leaves the splash timer stopped.
	 */
	public static final String DISP_TYPE_DIALOG	= "dialog";
	public static final String DISP_TYPE_DIRECT	= "direct";
	/**
	 * Only FORCE_TYPE_FORCE_LEADING is matched exactly. The others are told apart with
	 * startsWith("force"): "force_update" and "force_leading" finish the activity, while "update"
	 * restarts the splash timer.
	 */
	public static final String FORCE_TYPE_UPDATE		= "update";
	public static final String FORCE_TYPE_FORCE_UPDATE	= "force_update";
	public static final String FORCE_TYPE_FORCE_LEADING = "force_leading";
	
	private RGCMRegistrar mcsGCM = null;
	private AsyncForceUpdateInfo masyncForce = null;
	
	abstract public String GetAppManagerServerDoamin();
	abstract public String GetGCMSenderID();
	abstract public boolean isReady();
	abstract public void onSplashFinishProcess();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no domain, neither registration nor the update check runs, and the splash continues
		// on the base timer alone.
		if(GetAppManagerServerDoamin() == null || GetAppManagerServerDoamin().length() <= 0) {
			return;
		}
		
		// GCM利用可否判定
		if (GetGCMSenderID() != null && GetGCMSenderID().length() > 0) {
			// GCMあり

			// GCM の Reg設定
			RGCMIntentService.SetGCMInfo(GetGCMSenderID(), GetGCMRegApiURL());
						
			// GCMチェック処理を実行
			mcsGCM = new RGCMRegistrar();
			mcsGCM.RGCMReg(getApplicationContext(), GetGCMRegApiURL(), GetGCMSenderID());
		}

		masyncForce = new AsyncForceUpdateInfo();
		// Started with no parameters; doInBackground does not read them.
		masyncForce.execute();
	}

	// GCMレジストレーションチェック送信URL取得
	private String GetGCMRegApiURL() {
		// The force-update check uses this same path by default.
		return GetAppManagerServerDoamin() + "/api/v1/android/devices";
	}

	// 強制アップデート処理用情報の通信時のジェイソンUrlを設定
	private String mstrForceUpdateJsonURL = "";
	public void SetForceUpdateInfoJsonURL(String strJsonURL) {
		mstrForceUpdateJsonURL = strJsonURL;
	}

	// 設定がされていなかったらデフォルトを使用・設定がされていたら設定された値を使う
	private String GetForceUpdateInfoApiURL() {
		// An empty value selects the default path, so SetForceUpdateInfoJsonURL must not be given
		// null, or length() throws.
		return mstrForceUpdateJsonURL.length() > 0 ? 
				mstrForceUpdateJsonURL : GetAppManagerServerDoamin() + "/api/v1/android/devices";
	}

	// 遷移先アクテビティーが確定された際に呼び出される
	final public void StartNextActivity() {
		// When isReady is false nothing happens, and the base timer tries again 500 ms later.
		// StopTimer comes first so that no later tick can call this again.
		if (this.isReady()) {
			StopTimer();
			onSplashFinishProcess();
			this.finish();
		}
	}
	
	@Override
	public void onDestroy() {

		if (mcsGCM != null) {
			mcsGCM.onDestroy(getApplicationContext());
		}
		
		if(masyncForce != null) {
			// Cancelled before super.onDestroy, together with the registration release above.
			masyncForce.cancel(true);
		}
		
		super.onDestroy();
	}
	
	// ＜＜＜＜＜＜＜＜＜＜＜非同期タスクAsyncTaskクラス＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞＞
	// 強制アップデートタスク
	public class AsyncForceUpdateInfo extends RBaseAsyncTask<String, Void, Boolean> {

		/**
		 * Filled in doInBackground and read later by onPostExecute and the dialog listeners.
		 */
		private DocForceUpdateInfo mdDoc = null;

		@Override
		protected void onPreExecute() {

		}

		// バックグラウンドで処理する処理
		@Override
		protected Boolean doInBackground(String... params) {
			
			//----------------------
			// バージョン情報取得
			//----------------------
			if (RDeviceManager.isNetWorkConnected(mcsActivity.getApplicationContext())) {

				// Fetched only when the device is online; offline, mdDoc stays null and the task
				// returns false.
				mdDoc = new RXmlParser(getApplicationContext()).GetForceUpdateXmlData(
						getApplicationContext(), 
						new HttpRequest().GetForceUpdateInfo(
								mcsActivity.getApplicationContext(),
								GetForceUpdateInfoApiURL()
								));
			}
			
			if(mdDoc == null) {
				return false;
			}
			if(TextUtils.isEmpty(mdDoc.mstrNewVersion)) {
				return false;
			}
			
			// バージョンチェック
			if(hasUpdate() == false){
				return false;
			}
			
			// 遅延強制アップデート設定あり?
			boolean bForceUpdate = false;
			// A delayed forced update uses a stored deadline; every other force type returns true
			// right away.
			if(mdDoc.mstrForceType.equals(FORCE_TYPE_FORCE_LEADING)) {
				
				RPreferences csPre = new RPreferences(mcsActivity, "preRLibIgnis", 0);
				
				// 強制アップデートタイマーデータを取得
				long lTime = csPre.GetPreferencesLong("pre_key_force_update_timemill", 0);
				
				// 強制アップデート期間のデータの生成が必要か？
				if (lTime == 0) {

					// 新生成
					Date leadingDate = choiceLeadingDate(mdDoc);
					// A base date that cannot be parsed, or a day count of zero or less, gives
					// null, and no update is shown.
					if(leadingDate == null) {
						return false;
					}

					// 設定保管
					lTime = leadingDate.getTime();
					// The deadline is stored, so later launches reuse the same date instead of
					// picking a new one.
					csPre.SetPreferencesLong("pre_key_force_update_timemill", lTime);
				}

				// Once the deadline has passed, the update is forced. Before that, a notification
				// is scheduled for the deadline and false is returned, so the splash goes on as
				// usual.
				if(System.currentTimeMillis() > lTime) {
					// 時間になってたから強制
					bForceUpdate = true;
				} else {
					// 時間になってないから通知
					setNotificationAlarm(lTime);					
				}
			} else {
				// 問答無用でforce_update
				bForceUpdate = true;
			}
			
			return bForceUpdate;
		}


		// バックグランドの処理の後に呼び出される処理
		@Override
		protected void onPostExecute(Boolean result) {
			
			// For false or null nothing happens, and the splash timer keeps running.
			if(isFinishing() || result == null || result == false) {
				return;
			}

			// 次画面遷移タイマーを止める
			StopTimer();

			// どうする？
			if(mdDoc.mstrDispType.equals(DISP_TYPE_DIALOG)) {
				// ダイアログに表示
				showUpdateDialog();
			} else if(mdDoc.mstrDispType.equals(DISP_TYPE_DIRECT)) {
				// 直接飛ばす
				ROtherIntent.ExecIntentBrowser(mcsActivity, mdDoc.mstrURL);
				// The old timer was stopped above, so StartTimer here creates a single new timer.
				if(mdDoc.mstrForceType.startsWith("force")) {
					mcsActivity.finish();
				} else {
					StartTimer();
				}
			}	
		}

		
	
		/**
		 * 強制アップデート日時に表示する通知を設定する
		 * @param lTime 通知する日時（ミリ秒）
		 */
		private void setNotificationAlarm(long lTime) {
			ApplicationInfo appInfo = getApplicationInfo();
		    int icon = appInfo.icon;
		    CharSequence title = appInfo.loadLabel(getPackageManager());
		    CharSequence message = mdDoc.mstrMessage;
		    // The notification opens this app's launch activity when tapped.
		    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		    Notification n = RDelayNotificator.createNotification(getApplicationContext(), R.id.id_notification_force_update, icon, message, title, message, intent);
		    
		    RDelayNotificator.sendNotifcationAtTime(getApplicationContext(), R.id.id_notification_force_update, n, lTime);
		}

		/**
		 * 更新が必要かどうか判断をする
		 * @return 新しいバージョンが設定された場合true, 同じかそれ以上のバージョンの時false
		 */
		private boolean hasUpdate() {

			PackageManager packageManager = mcsActivity.getPackageManager();
			String str = "";
			try {
				//取得
				PackageInfo packageInfo = packageManager.getPackageInfo(mcsActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
				// If the package lookup fails, str stays "" and that empty version is compared.
				str = packageInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			RVersionName   currVersion = new RVersionName(str);
			RVersionName   newVersion = new RVersionName(mdDoc.mstrNewVersion);


			// An update counts only when the installed version compares lower than the offered
			// one; an equal or higher version returns false.
			int nCheck = currVersion.compareTo(newVersion);
			if (nCheck >= 0) {
				return false;
			}

			return true;
		}

		/**
		 * 遅延強制アップデートを表示する期間を選ぶ
		 * @param mdDoc 強制アップデート情報
		 * @return 選ばれた日時、基準日が解析できないか日数がない場合null
		 */
		private Date choiceLeadingDate(DocForceUpdateInfo mdDoc) {

			Date base = RDateUtils.parse("yyyy-MM-dd HH:mm:ss", mdDoc.mstrForceLeadingDayBase);
			if(base != null && mdDoc.mnForceLeadingDay > 0) {
			
				RWeightedRandom<Long> rand = new RWeightedRandom<Long>();
				// Example: with 3 days, the candidates are the base date, base + 1 day and base +
				// 2 days, with weights 3, 4 and 5.
				for(int i = 0; i < mdDoc.mnForceLeadingDay; i++) {
					// 後半の日付にあたりやすくする
					rand.add(base.getTime() + (86400000L * i), mdDoc.mnForceLeadingDay + i);
				}
				return new Date(rand.choice());				
			}
			return null;
		}

		/**
		 * 更新を促すダイアログを表示 
		 */
		private void showUpdateDialog() {
			AlertDialog.Builder alert = new AlertDialog.Builder(mcsActivity);
			// The dialog cannot be dismissed with Back, so one of the two buttons decides what
			// happens.
			alert.setCancelable(false);
			alert.setTitle("アップデート");
			alert.setMessage(mdDoc.mstrMessage);
			alert.setPositiveButton("更新", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ROtherIntent.ExecIntentBrowser(mcsActivity, mdDoc.mstrURL);
					// Updating always finishes the activity, whatever the force type.
					mcsActivity.finish();
				}
			});
			alert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling a forced update still finishes the activity; for "update" the
					// splash timer starts again and the flow continues.
					if(mdDoc.mstrForceType.startsWith("force")) {
						mcsActivity.finish();
					} else {
						StartTimer();
					}
				}
			});
			alert.show();
		}
	}

}
