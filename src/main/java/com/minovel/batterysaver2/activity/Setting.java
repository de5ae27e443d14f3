/*
 * Lists the processes passed in by the caller, each with a check mark, so the user can choose
 * which ones appear on the time-remaining screen. The show flag for each process ID is read from
 * preferences and written back to them on every tap, so there is no separate save step. The result
 * is set to RESULT_OK in onCreate and nothing changes it, so the caller rebuilds its list after
 * any return.
 */
package com.minovel.batterysaver2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseActivity;
import com.minovel.batterysaver2.doc.DocButteryTimeInfo;

import java.util.ArrayList;

import fenlelin.RLib.RUtils.RPreferences;

/************************************************************************
 * クラス名 : Setting.java
 * 機能概要 : あと何分画面に表示する項目の設定.
 ***********************************************************************/
public class Setting extends BaseActivity {
	/**
	 * Opened on the "preRLibIgnis" preference file; the process_disp_flag_ keys written here must
	 * match whatever reads them.
	 */
	private RPreferences mcsRPre = null;	// FragmentBatteryInfo と同じファイル
	private ArrayList<DocButteryTimeInfo> maryProcess = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mcsRPre = new RPreferences(this, "preRLibIgnis", Context.MODE_PRIVATE);
		// The caller must supply an ArrayList of DocButteryTimeInfo under this extra, because the
		// loop below iterates it directly.
		maryProcess = (ArrayList<DocButteryTimeInfo>) getIntent().getSerializableExtra("intent_extra_process_ary");
		// 保存済みの表示フラグを反映
		for (DocButteryTimeInfo dDoc : maryProcess) {
			// The key is built from the process ID, e.g. ID 3 gives process_disp_flag_3; a missing
			// key defaults to shown.
			dDoc.bSetting = mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", dDoc.nProcessID), true);
		}

		((ListView) findViewById(R.id.lvSetting)).setAdapter(new AdapterSetting(this, maryProcess));

		// 戻ると呼び出し元でリストを作り直す
		setResult(RESULT_OK);
	}

	// 設定行アダプタ
	private class AdapterSetting extends ArrayAdapter<DocButteryTimeInfo> {
		private LayoutInflater m_inflater = null;

		public AdapterSetting(Context context, ArrayList<DocButteryTimeInfo> objects) {
			super(context, R.layout.row_setting_item, objects);
			m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their contents are bound again.
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.row_setting_item, parent, false);
			}
			// Final, so the click listener below captures this row's item.
			final DocButteryTimeInfo dDoc = getItem(position);
			((TextView) convertView.findViewById(R.id.tvProcessName)).setText(dDoc.strProcessName);

			ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			ivCheck.setImageResource(dDoc.bSetting ? R.drawable.check_on : R.drawable.check_off);
			// A new listener is set on every bind because a recycled row may have belonged to
			// another item.
			ivCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// チェック切り替えと保存
					dDoc.bSetting = !dDoc.bSetting;
					mcsRPre.SetPreferencesBoolean(String.format("process_disp_flag_%d", dDoc.nProcessID), dDoc.bSetting);
					((ImageView) v).setImageResource(dDoc.bSetting ? R.drawable.check_on : R.drawable.check_off);
				}
			});
			return convertView;
		}
	}
}
