/*
 * Schedules a one-shot service start a given number of milliseconds from now, using the intent
 * from a DocService.
 */
package fenlelin.RLib.RService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import fenlelin.RLib.RService.Doc.DocService;

public class RService {

	// mnExecTime ms後にサービスを起動するアラームを設定する
	public void ExecRService(Context csContext, DocService dDoc) {
		PendingIntent csPending = PendingIntent.getService(csContext, 0, dDoc.mcsIntent, 0);
		AlarmManager csAlarm = (AlarmManager) csContext.getSystemService(Context.ALARM_SERVICE);
		// The delay is added to the current wall-clock time; for example, 60000 fires one minute
		// from now and wakes the device. Calls whose intents match share request code 0, so a
		// later call replaces the earlier alarm.
		csAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + dDoc.mnExecTime, csPending);
	}
}
