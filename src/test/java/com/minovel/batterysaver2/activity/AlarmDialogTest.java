/*
 * Checks the charge alarm activity that RIntentManager.ExecIntentAlarmDialog starts. It checks the
 * message text, whether a sound plays, and that closing ends playback. open registers a
 * ShadowMediaPlayer create listener so that every MediaPlayer the dialog makes lands in players,
 * then builds AlarmDialog from the intent the application started.
 */
package com.minovel.batterysaver2.activity;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.innerLib.RIntentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in each test.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private AlarmDialog open(int persent) {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		// The call starts the activity on the application context, so the intent is read from the
		// application's shadow.
		RIntentManager.ExecIntentAlarmDialog(app, persent);
		return Robolectric.buildActivity(AlarmDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void playsKeptSoundUntilClosed() {
		Uri uri = Uri.parse("file:///sdcard/Music/chime.mp3");
		// Registers a 1000 ms track with no preparation delay, so the shadow player can prepare
		// and start it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The sound path is stored under the key the dialog is expected to read before it opens.
		app.getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE).edit()
				.putString("pre_key_select_alarm_file_path", uri.toString()).commit();
		AlarmDialog dialog = open(70);
		// At 70 the message is the percentage followed by a resource string, for example "70%"
		// plus text_made_jyuden_end.
		assertEquals("70%" + app.getString(R.string.text_made_jyuden_end),
				((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(players.get(0).isLooping());
		dialog.findViewById(R.id.ivBack).performClick();
		// END is the shadow state after release, so closing must release the player, not just
		// pause it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void fullChargeWithoutSoundIsSilent() {
		AlarmDialog dialog = open(100);
		assertEquals(app.getString(R.string.text_jyunden_end), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		// No sound path is stored in this test, so no MediaPlayer may be created.
		assertEquals(0, players.size());
		dialog.findViewById(R.id.ivBack).performClick();
		assertTrue(dialog.isFinishing());
	}
}
