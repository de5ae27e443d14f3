/*
 * Runs the longevity check. It records available memory and shows a spinning panda while
 * RAsyncProcessClean runs. When the task finishes, it stops the animation, swaps the before view
 * for the after view and shows available memory before and after. Only the clean display type
 * starts this flow, and it is also the default when the extra is missing; any other type leaves
 * the layout as inflated. The task is cancelled in onDestroy.
 */
package com.minovel.batterysaver2.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.innerLib.RAsyncProcessClean;
import com.minovel.batterysaver2.view.CirclePanda;

/************************************************************************
 * クラス名 : SindanResult.java
 * 機能概要 : 長持ち診断. パンダが回る間にプロセスを掃除し、空きメモリの前後を表示.
 ***********************************************************************/
public class SindanResult extends Activity {
	/**
	 * Value of intent_extra_result_disp_type that starts cleaning; also the default when the extra
	 * is absent.
	 */
	private static final int RESULT_DISP_TYPE_CLEAN = 0;	// プロセス掃除

	private CirclePanda mcsPanda = null;
	private RAsyncProcessClean masyncClean = null;
	private long mlBeforeMem = 0;	// 掃除前の空きメモリ

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sindan_result);

		findViewById(R.id.ivGoHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent().getIntExtra("intent_extra_result_disp_type", RESULT_DISP_TYPE_CLEAN) == RESULT_DISP_TYPE_CLEAN) {
			// Measured before the task starts, so the result can show the change.
			mlBeforeMem = GetAvailMemory();

			// 回るパンダ
			mcsPanda = new CirclePanda(this);
			((RelativeLayout) findViewById(R.id.rlAnimView)).addView(mcsPanda.getPandaView());
			mcsPanda.StartPandaAnimation(7);

			// onPostExecute runs on the UI thread when cleaning ends; the Integer result is not
			// used.
			masyncClean = new RAsyncProcessClean(this) {
				@Override
				protected void onPostExecute(Integer result) {
					DispResult();
				}
			};
			masyncClean.execute();
		}
	}

	// 結果表示
	private void DispResult() {
		// Stops the panda's animation before the result view replaces it.
		mcsPanda.mivPanda.clearAnimation();
		findViewById(R.id.llBeforView).setVisibility(View.GONE);
		findViewById(R.id.llAfterView).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tvResult)).setText("最適化が完了しました");
		((TextView) findViewById(R.id.tvMemoryInfo)).setText(String.format("空きメモリ\n%s → %s",
				Formatter.formatFileSize(this, mlBeforeMem), Formatter.formatFileSize(this, GetAvailMemory())));
	}

	// 空きメモリ
	private long GetAvailMemory() {
		ActivityManager.MemoryInfo csInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(csInfo);
		// availMem is in bytes, which Formatter.formatFileSize turns into a readable size.
		return csInfo.availMem;
	}

	@Override
	protected void onDestroy() {
		if (masyncClean != null) {
			// Cancelling with interrupt stops the task if the screen closes first, and a cancelled
			// AsyncTask does not call onPostExecute.
			masyncClean.cancel(true);
		}
		super.onDestroy();
	}
}
