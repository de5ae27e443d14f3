/*
 * Handles the broadcasts that drive a notification scheme whose records live in RNewsDb. It
 * records notification completion and stores records carried in intents. On a date change it
 * schedules RConnectionService at a random time, and after boot it restores the
 * RNotificationService alarm. On a package install, update or data clear it pushes the latest
 * record to that package's copy of this receiver. onReceive opens the database into mDb for the
 * handlers to use and closes it after dispatch. The static helpers build outgoing intents with the
 * same extra keys that getNotificationInfo reads back.
 */
package fenlelin.RLib.RBroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import fenlelin.RLib.RDB.RNewsDb;
import fenlelin.RLib.RService.Doc.DocNewsInfo2;
import fenlelin.RLib.RService.Doc.DocNotificationInfo;
import fenlelin.RLib.RService.RConnectionService;
import fenlelin.RLib.RService.RNotificationService;
import fenlelin.RLib.RUtils.RDateUtils;

/**
 * まとめ通知機能用BroadcastReceiver
 *
 */
public class RNewsReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_COMPLETE = "fenlelin.RLib.action.NOTIFICATION_COMPLETE";
    public static final String ACTION_CANCEL_CONNECTION = "fenlelin.RLib.action.CANCEL_CONNECTION";
    public static final String ACTION_UPDATE_NOTIFICATION_INFO = "fenlelin.RLib.action.UPDATE_NOTIFICATION_INFO";

    /**
     * These keys are the exchange format between the static senders, other packages' copies of
     * this receiver and getNotificationInfo. Senders and readers must use the same strings.
     */
    private static final String KEY_ID = "notification.id";
    private static final String KEY_IS_NOTIFIED = "notification.is_notified";
    private static final String KEY_NOTIFICATION_DATE = "notification.date";
    private static final String KEY_PACKAGE_NAME = "notification.package_name";
    private static final String KEY_TARGET_PACKAGE = "target.package_name";
    /**
     * setConnectionAlarm and cancelConnectionAlarm both use this code with the same service
     * intent. Their PendingIntents therefore match, so cancel removes what set registered, and a
     * new set replaces the earlier alarm.
     */
    private static final int REQ_CODE = 3000;

    /**
     * Valid only during onReceive. The instance handlers dereference it, so they must be reached
     * through onReceive.
     */
    private RNewsDb mDb = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A new connection is opened for each broadcast and closed after dispatch, whichever
            // branch ran.
            mDb = new RNewsDb(context);

            String action = intent.getAction();
            if (ACTION_NOTIFICATION_COMPLETE.equals(action)) {
                // 通知完了
                doNotificationComplete(context, intent);
            } else if (ACTION_CANCEL_CONNECTION.equals(action)) {
                // 通信停止
                doCancelConnection(context, intent);
            } else if (ACTION_UPDATE_NOTIFICATION_INFO.equals(intent.getAction())) {
                // 通知情報更新
                doUpdateNotificationInfo(context, intent);
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                // 日付変更
                doScheduleConnectionAlarm(context, intent);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                // アプリインストール・アップデート
                doSendUpdateNotification(context, intent);
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // 再起動判定
                doResetAlarm(context, intent);
            }

            mDb.close();
        }
    }

    /**
     * 通知完了対応処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    void doNotificationComplete(Context context, Intent intent) {
        // -1 marks a missing id, so an id of -1 is never looked up.
        int id = intent.getIntExtra(KEY_ID, -1);
        if (id != -1) {
            // DBのデータを検索する。
            DocNotificationInfo notificationInfo = mDb.getNotificationInfo(id);
            if (notificationInfo != null) {
                // DBの更新を行う。
                notificationInfo.mIsNotified = true;
                mDb.updateNotificationInfo(notificationInfo);
            }
        }
    }

    /**
     * 通信停止対応処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    void doCancelConnection(Context context, Intent intent) {
        // The connection alarm is cancelled before the extras are checked. A bare cancel intent
        // still stops the pending connection but leaves the DB untouched.
        cancelConnectionAlarm(context);
        DocNotificationInfo intentInfo = getNotificationInfo(intent);
        if (intentInfo != null) {
            DocNotificationInfo dbInfo = mDb.getNotificationInfo(intentInfo.mId);
            // A record already marked notified in the DB is not overwritten, so an incoming intent
            // cannot reset it to not notified.
            if (dbInfo == null || !dbInfo.mIsNotified) {
                mDb.updateNotificationInfo(intentInfo);
            }
        }
    }

    /**
     * 日付変更への対応処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    private void doScheduleConnectionAlarm(Context context, Intent intent) {
        try {
            // ランダムでconnectionServiceの実行ポイントを設定する。
            long nextTimeMillis = getRandomConnectionTime();
            setConnectionAlarm(context, nextTimeMillis);
        } catch (IllegalStateException e) {
            // 18:00以降に実行された場合に発生するので、処理を無視する。
        }
    }

    /**
     * ランダムでconnectionServiceの実行ポイントを設定する。
     *
     * 現在時刻から18:00まで(23時台は0:00の前とみなす)の秒数を10で割り、
     * その値をランダム対象とする。
     * ランダムで値を取得したのち、現在時刻にランダム*10 秒を加えた時刻を返す。
     *
     * @return long 接続時刻
     * @throws IllegalStateException 時間外に実行された場合のエラー
     */
    long getRandomConnectionTime() throws IllegalStateException {
        Calendar cal = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Treating 23:xx as hour -1 lets the window run on to 18:00 of the next day.
        if (hour == 23) {
            // 23:00を0:00の1時間前とみなす
            hour = -1;
        }

        if (hour >= 18) {
            throw new IllegalStateException();
        }

        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // At 23:30:00 the hour is -1, so this is (-60+30)*60 = -1800 seconds.
        int elapsedSeconds = ((hour * 60 + minute) * 60 + second);

        // 現在時刻から18:00までの秒数を10で割った値
        int max = (64800 - elapsedSeconds) / 10;
        // Within the last 10 seconds before 18:00, max is 0. Math.max keeps the bound positive as
        // nextInt requires, and pos is then 0, meaning now.
        int pos = new Random().nextInt(Math.max(max, 1));

        // The offset is added to a fresh current time, not to cal.
        Calendar target = Calendar.getInstance();
        target.add(Calendar.SECOND, pos * 10);

        return target.getTimeInMillis();
    }

    /**
     * DB情報更新処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    private void doUpdateNotificationInfo(Context context, Intent intent) {
        // 対象パッケージが自分のパッケージと一致しない場合、無視する。
        String targetPackage = intent.getStringExtra(KEY_TARGET_PACKAGE);
        // Intents carrying no target, or aimed at another package, are ignored.
        if (TextUtils.isEmpty(targetPackage) || !targetPackage.equals(context.getPackageName())) {
            return;
        }

        // DB更新処理を行う。
        DocNotificationInfo dbInfo = getNotificationInfo(intent);
        if (dbInfo != null) {
            mDb.updateNotificationInfo(dbInfo);
        }
    }

    /**
     * 再起動対応処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    private void doResetAlarm(Context context, Intent intent) {
        // DBの値が存在しない場合を処理を抜ける。
        DocNewsInfo2 newsInfo = mDb.getLatestNewsInfo();
        if (newsInfo != null) {
            // 最新の通知日時を取得する。
            DocNotificationInfo dbInfo = mDb.getLatestNotificationInfo();

            // 通知情報が無い、通知済み、または他アプリの通知情報の場合は無視する。
            if (dbInfo == null || dbInfo.mIsNotified
                    || !context.getPackageName().equals(dbInfo.mPackageName)) {
                return;
            }

            // alarmをセットする。
            Date date = RDateUtils.parse("yyyy/MM/dd", dbInfo.mNotificationDate);
            if (date != null) {
                Calendar target = Calendar.getInstance();
                target.setTime(date);

                target.set(Calendar.HOUR_OF_DAY, 22);
                target.set(Calendar.MINUTE, 0);
                target.set(Calendar.SECOND, 0);
                target.set(Calendar.MILLISECOND, 0);

                if (System.currentTimeMillis() <= target.getTimeInMillis()) {
                    RNotificationService.setAlarm(context, target.getTimeInMillis());
                }
            }
        }
    }

    /**
     * 通知情報更新処理を実行する。
     *
     * @param context コンテキスト
     * @param intent　インテント
     */
    private void doSendUpdateNotification(Context context, Intent intent) {
        // パッケージ名から通知を実行するアプリを取得する。
        String url = intent.getDataString(); // package:[パッケージ名]
        if (!TextUtils.isEmpty(url)) {
            // With limit 2, "package:a.b" splits into "package" and "a.b", and any later colons
            // stay in the package part.
            String[] strings = url.split(":", 2);
            if (strings != null && strings.length == 2 && "package".equals(strings[0])) {
                // 通知が行われているアプリに情報更新を行う。
                String packageName = strings[1];
                // This only checks that a record exists. The sender reads the latest record again
                // through its own connection.
                DocNotificationInfo dbInfo = mDb.getLatestNotificationInfo();
                if (dbInfo != null) {
                    sendUpdateNotificationInfoBroadcast(context, packageName);
                }
            }
        }
    }

    /**
     * インテントから通知レコードオブジェクトを生成する。
     *
     * @param intent インテント
     * @return DocNotificationInfo インテントに含まれるオブジェクト
     */
    private DocNotificationInfo getNotificationInfo(Intent intent) {
        // Returns null unless the id is present and both date and package are non-empty. A missing
        // notified flag reads as false.
        DocNotificationInfo result = null;

        int id = intent.getIntExtra(KEY_ID, -1);
        if (id != -1) {
            boolean isNotifed = intent.getBooleanExtra(KEY_IS_NOTIFIED, false);
            String date = intent.getStringExtra(KEY_NOTIFICATION_DATE);
            if (!TextUtils.isEmpty(date)) {
                String packageName = intent.getStringExtra(KEY_PACKAGE_NAME);
                if (!TextUtils.isEmpty(packageName)) {
                    result = new DocNotificationInfo();
                    result.mId = id;
                    result.mIsNotified = isNotifed;
                    result.mNotificationDate = date;
                    result.mPackageName = packageName;
                }
            }
        }

        return result;
    }

    /**
     * 通知完了をBroadcastするためのユーティリティメソッド。
     *
     * @param context コンテキスト
     * @param newsInfo 通知対象レコード情報
     */
    public static void sendNotificationCompleteBroadcast(Context context, DocNewsInfo2 newsInfo) {
        Intent intent = new Intent(ACTION_NOTIFICATION_COMPLETE);
        // Only the id travels. doNotificationComplete looks the record up by it and marks it
        // notified.
        intent.putExtra(KEY_ID, newsInfo.mId);

        context.sendBroadcast(intent);
    }

    /**
     * 通信停止命令をBroadcastするためのユーティリティメソッド。
     *
     * @param context コンテキスト
     * @param info 通知レコード情報
     */
    public static void sendCancelConnectionBroadcast(Context context, DocNotificationInfo info) {
        Intent intent = new Intent(ACTION_CANCEL_CONNECTION);
        // With null info the broadcast carries no extras, so the receiver cancels the alarm and
        // skips the DB update.
        if (info != null) {
            intent.putExtra(KEY_ID, info.mId);
            intent.putExtra(KEY_IS_NOTIFIED, info.mIsNotified);
            intent.putExtra(KEY_NOTIFICATION_DATE, info.mNotificationDate);
            intent.putExtra(KEY_PACKAGE_NAME, info.mPackageName);
        }

        context.sendBroadcast(intent);
    }

    /**
     * AlarmにconnectionServiceのアラーム登録を行う。
     *
     * @param context コンテキスト
     */
    static void setConnectionAlarm(Context context, long timeInMillis) {
        Intent intent = RConnectionService.createIntent(context);
        PendingIntent pendingIntent = PendingIntent.getService(context, REQ_CODE, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device. It fires once the device is awake at or after the
        // time.
        am.set(AlarmManager.RTC, timeInMillis, pendingIntent);
    }

    /**
     * AlarmにconnectionServiceのアラーム解除を行う。
     */
    public static void cancelConnectionAlarm(Context context) {
        Intent intent = RConnectionService.createIntent(context);
        // The PendingIntent is rebuilt with the same code and intent so that it matches the one
        // registered by setConnectionAlarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, REQ_CODE, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * 通知情報更新をBroadcastするためのユーティリティメソッド。
     *
     * @param context コンテキスト
     * @param targetPackage 更新対象のパッケージ
     */
    public static void sendUpdateNotificationInfoBroadcast(Context context, String targetPackage) {
        // This method is static, so it opens and closes its own connection instead of using mDb.
        RNewsDb db = new RNewsDb(context);
        DocNotificationInfo info = db.getLatestNotificationInfo();
        db.close();

        if (info != null) {
            Intent intent = new Intent(ACTION_UPDATE_NOTIFICATION_INFO);
            // The explicit component addresses this receiver class inside targetPackage.
            // KEY_TARGET_PACKAGE lets that copy confirm the intent is meant for it.
            intent.setComponent(new ComponentName(targetPackage, RNewsReceiver.class.getName()));
            intent.putExtra(KEY_ID, info.mId);
            intent.putExtra(KEY_IS_NOTIFIED, info.mIsNotified);
            intent.putExtra(KEY_NOTIFICATION_DATE, info.mNotificationDate);
            intent.putExtra(KEY_PACKAGE_NAME, info.mPackageName);
            intent.putExtra(KEY_TARGET_PACKAGE, targetPackage);
            context.sendBroadcast(intent);
        }
    }

}
