/*
 * Shows a titled list dialog built from an array resource; the listener receives the index of the
 * tapped item.
 */
package fenlelin.RLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 共通ダイアログ
 */
public class RAlertDialog {

	// 配列リソースの項目を一覧表示し、選ばれた位置を csListener へ
	public static void DispListDialog(Activity csActivity, int nArrayID, String strTitle,
			DialogInterface.OnClickListener csListener) {
		new AlertDialog.Builder(csActivity)
				.setTitle(strTitle)
				.setItems(nArrayID, csListener)
				.show();
	}
}
