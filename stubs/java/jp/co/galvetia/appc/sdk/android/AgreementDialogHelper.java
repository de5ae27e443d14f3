// Stand-in for the appC ad SDK's AgreementDialogHelper (ad SDK). Own code written from the caller
// (AppCTest), not the vendor's: shows a terms-of-use dialog through the activity's managed dialogs.
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class AgreementDialogHelper {
	// 他のダイアログ ID とぶつからない値
	private static final int DIALOG_ID_AGREEMENT = 0x0A99C001;
	private final Activity mcsActivity;

	public AgreementDialogHelper(Activity csActivity) {
		mcsActivity = csActivity;
	}

	public boolean isAgreementDialogID(int nID) {
		return nID == DIALOG_ID_AGREEMENT;
	}

	public Dialog alterOnCreateDialog(int nID) {
		return new AlertDialog.Builder(mcsActivity)
				.setTitle("利用規約")
				.setMessage("このアプリは広告を表示します。広告の表示のため、端末の情報を広告配信サーバへ送ることがあります。")
				.setPositiveButton("OK", null)
				.create();
	}

	// Activity#onCreateDialog 経由で alterOnCreateDialog が呼ばれる
	@SuppressWarnings("deprecation")
	public void showDialog() {
		mcsActivity.showDialog(DIALOG_ID_AGREEMENT);
	}
}
