/*
 * Shows the charge alarm screen with a message built from the target percent in the launching
 * intent, and plays a looping sound from the URI stored in preferences. The player is created in
 * onCreate and released by StopSound. Both the back image and onDestroy call StopSound, so the
 * sound plays until one of them runs.
 */
package com.minovel.batterysaver2.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovel.batterysaver2.R;

import fenlelin.RLib.RUtils.RPreferences;

/************************************************************************
 * クラス名 : AlarmDialog.java
 * 機能概要 : 充電アラーム. 指定の残量まで充電したことを知らせ、選んだ音を鳴らす.
 ***********************************************************************/
public class AlarmDialog extends Activity {
	private MediaPlayer mcsPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_dialog);

		// A missing extra defaults to 100, which selects the full-charge message; e.g. 80 gives
		// "80%" followed by the until-charged text.
		int nPersent = getIntent().getIntExtra("intent_extra_battery_chage_persent", 100);
		String strMsg;
		if (nPersent >= 100) {
			strMsg = getString(R.string.text_jyunden_end);
		} else {
			// The %% in the format prints a literal percent sign.
			strMsg = String.format("%d%%", nPersent) + getString(R.string.text_made_jyuden_end);
		}
		((TextView) findViewById(R.id.tvMessage)).setText(strMsg);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StopSound();
				finish();
			}
		});

		// 選択されたアラーム音（未選択なら鳴らさない）
		RPreferences csRPre = new RPreferences(this, "preBatteryDapan", Context.MODE_PRIVATE);
		String strPath = csRPre.GetPreferencesStr("pre_key_select_alarm_file_path", "");
		// An empty stored path means no sound was chosen, so no player is created.
		if (strPath.length() > 0) {
			try {
				mcsPlayer = new MediaPlayer();
				mcsPlayer.setDataSource(this, Uri.parse(strPath));
				// Looping keeps the alarm sounding until StopSound is called.
				mcsPlayer.setLooping(true);
				mcsPlayer.prepare();
				mcsPlayer.start();
			} catch (Exception e) {
				// 再生できない音は無視
				StopSound();
			}
		}
	}

	// 再生停止と解放
	private void StopSound() {
		if (mcsPlayer != null) {
			try {
				// stop throws IllegalStateException if the player never reached a prepared or
				// started state, as when prepare failed; release still runs after it.
				mcsPlayer.stop();
			} catch (IllegalStateException e) {
				// 未再生
			}
			mcsPlayer.release();
			// Clearing the field turns a second call, such as onDestroy after the back tap, into a
			// no-op.
			mcsPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		StopSound();
		super.onDestroy();
	}
}
