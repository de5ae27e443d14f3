/*
 * Service that stops as soon as a start command arrives; createIntent builds the explicit intent
 * that starts it.
 */
package fenlelin.RLib.RService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * まとめ通知の通信サービス。RNewsReceiverがアラームで予約するだけで、取得内容は定められていないため起動後すぐ終了する。
 */
public class RConnectionService extends Service {

	public static Intent createIntent(Context context) {
		return new Intent(context, RConnectionService.class);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops the service only if this is the latest start request.
		// START_NOT_STICKY keeps the system from recreating it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
