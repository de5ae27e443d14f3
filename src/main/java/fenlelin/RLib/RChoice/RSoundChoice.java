/*
 * Lets the user choose between a ringtone picker and a file picker, and returns the picked URI to
 * its caller. onCreate shows a two-item dialog, and the chosen item launches the matching system
 * picker for a result. onActivityResult reads the URI from whichever picker answered, sets
 * RESULT_OK with the URI or RESULT_CANCELED, and finishes. Cancelling the dialog also finishes
 * with RESULT_CANCELED. GetSoundInfo turns a returned URI into a path and display name.
 */
package fenlelin.RLib.RChoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import fenlelin.RLib.R;
import fenlelin.RLib.RChoice.doc.DocSoundInfo;

/**
 * サウンド選択（透過Activity）。着信音かマイファイルかを選ばせ、選ばれた Uri を
 * extra "rlib_intent_extra_sound_uri" に入れて RESULT_OK で返す。
 */
public class RSoundChoice extends Activity {
	/**
	 * Key under which the picked URI is returned as a Parcelable.
	 */
	public static final String INTENT_EXTRA_SOUND_URI = "rlib_intent_extra_sound_uri";

	/**
	 * These request codes tell onActivityResult which picker answered.
	 */
	private static final int REQUEST_RINGTONE = 1;
	private static final int REQUEST_MYFILE = 2;

	// 結果はフラグメントの onActivityResult へ
	public static void ExecIntentSoundChoiceForResult(Activity csActivity, Fragment fFragment, int nRequestCode) {
		Intent csIntent = new Intent(csActivity, RSoundChoice.class);
		// Started from the fragment, so the result goes to that fragment's onActivityResult;
		// csActivity is used only to build the intent.
		fFragment.startActivityForResult(csIntent, nRequestCode);
	}

	// Uri からファイルパスと表示名（着信音のタイトル、なければ最後のパス）を得る
	public static DocSoundInfo GetSoundInfo(Activity csActivity, Uri uri) {
		DocSoundInfo dDoc = new DocSoundInfo();
		// The stored path is the URI string itself, not a file system path.
		dDoc.strFilePath = uri.toString();

		Ringtone csRingtone = RingtoneManager.getRingtone(csActivity, uri);
		String strTitle = (csRingtone != null ? csRingtone.getTitle(csActivity) : null);
		// A non-empty ringtone title wins, then the last URI path segment; if both are missing,
		// the name keeps its initial empty string.
		if (strTitle != null && strTitle.length() > 0) {
			dDoc.strSoundName = strTitle;
		} else if (uri.getLastPathSegment() != null) {
			dDoc.strSoundName = uri.getLastPathSegment();
		}
		return dDoc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Index 0 is the ringtone entry and index 1 the file entry, matching the which check
		// below.
		String[] aryItem = { getString(R.string.sound_ringtone_select), getString(R.string.sound_myfile_select) };
		new AlertDialog.Builder(this)
				.setItems(aryItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 着信音・通知音・アラーム音から選ぶ
							Intent csIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
							// The type flags are OR'ed, so alarm, notification and ringtone sounds
							// all appear in one picker.
							csIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_ALARM | RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_RINGTONE);
							startActivityForResult(csIntent, REQUEST_RINGTONE);
						} else {
							// 端末内の音声ファイルから選ぶ
							Intent csIntent = new Intent(Intent.ACTION_GET_CONTENT);
							// Any audio MIME type is accepted.
							csIntent.setType("audio/*");
							startActivityForResult(csIntent, REQUEST_MYFILE);
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setResult(RESULT_CANCELED);
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri uri = null;
		// A cancelled picker or missing data leaves uri null, which leads to RESULT_CANCELED.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_RINGTONE) {
				// The ringtone picker returns its choice as an extra, while the content picker
				// returns it as the intent data.
				uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			} else if (requestCode == REQUEST_MYFILE) {
				uri = data.getData();
			}
		}

		if (uri != null) {
			Intent csResult = new Intent();
			csResult.putExtra(INTENT_EXTRA_SOUND_URI, uri);
			setResult(RESULT_OK, csResult);
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes on every path, so this screen never stays open after a picker returns.
		finish();
	}
}
