/*
 * Shows how long the battery would last under each of several usage types, plus a collectible
 * panda picture that follows the charge level. CreateTimeCountData builds the row list from
 * display preferences. CalcProcessLaterTime fills each row's duration and clock-time strings from
 * the current level. ResetListView binds that list to a fresh AdapterTimeCount, whose rows show
 * one string or the other according to m_nTimeCountMode. BatteryInfoChange runs
 * ChangeDisBatteryInfo, which recomputes the times, updates the water gauge and percent text, and
 * picks a panda image while recording collected ones in preferences; GetCompCount reads those
 * records to report progress out of 16.
 */
package com.minovel.batterysaver2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseBatteryFragment;
import com.minovel.batterysaver2.doc.DocButteryTimeInfo;
import com.minovel.batterysaver2.innerLib.RIntentManager;

import java.util.ArrayList;
import java.util.Calendar;

import fenlelin.RLib.RAd.RGoogleAnalytics;
import fenlelin.RLib.RIgnis.RIgnisReviewPlease;
import fenlelin.RLib.RMath;

public class FragmentBatteryInfo extends BaseBatteryFragment {
	////
	// インテント関連
	private static final int INTENT_REQUEST_CODE_SETTING = 0; // 設定画面
	////

	////
	// クラス内で使用する便利クラスなど
	private class ViewHolder {
		/**
		 * Caches the row's two TextViews so a recycled row skips the findViewById lookups.
		 */
		TextView tvProcessName = null;
		TextView tvTimeCount = null;
	}
	////

	////
	// アダプタ関連
	public class AdapterTimeCount extends ArrayAdapter<DocButteryTimeInfo> {
		private LayoutInflater m_inflater = null;

		public AdapterTimeCount(final Context context, int textViewResourceId, ArrayList<DocButteryTimeInfo> objects) {
			super(context, textViewResourceId, objects);
			// The inflater is fetched once per adapter and reused for every new row in getView.
			m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int postion) {
			// Returning false for every position makes the rows non-clickable, so the list is
			// display only.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder csHolder;
			// A new row inflates row_time_count and stores its holder as the tag; a recycled row
			// already carries that tag from its first inflation.
			if (convertView == null) {
				convertView = m_inflater.inflate(R.layout.row_time_count, null);
				csHolder = new ViewHolder();
				csHolder.tvProcessName = (TextView) convertView.findViewById(R.id.tvProcessName);
				csHolder.tvTimeCount = (TextView) convertView.findViewById(R.id.tvTimeCount);
				convertView.setTag(csHolder);
			} else {
				csHolder = (ViewHolder) convertView.getTag();
			}

			final DocButteryTimeInfo dDoc = getItem(position);

			if (dDoc != null) {
				if (csHolder.tvProcessName != null) {
					csHolder.tvProcessName.setText(dDoc.strProcessName);
				}
				if (csHolder.tvTimeCount != null) {
					// The fragment's mode is read each time a row is drawn, so the buttons only
					// change the mode and notify the adapter. HOUR shows the clock time the
					// battery would run out, and TIME shows the remaining duration, with no data
					// rebuild.
					if (m_nTimeCountMode == TIME_COUNT_MODE_HOUR) {
						csHolder.tvTimeCount.setText(dDoc.strTimeCountHour);
					} else {
						csHolder.tvTimeCount.setText(dDoc.strTimeCountTime);
					}
				}
			}

			return convertView;
		}
	}
	////

	////
	// 処理関連
	private static final int TIME_COUNT_MODE_HOUR = 0; // 指定時刻モード
	private static final int TIME_COUNT_MODE_TIME = 1; // 経過時間モード

	////
	// UI関連
	private View m_csView = null; // ビュー
	private ListView m_lvTimeCount = null;
	private AdapterTimeCount m_adapTimeCount = null;
	private ArrayList<DocButteryTimeInfo> m_aryTimeCount = null;
	/**
	 * Starts in TIME mode, so durations show first; onCreateView sets the button backgrounds to
	 * match.
	 */
	private int m_nTimeCountMode = TIME_COUNT_MODE_TIME;
	/**
	 * Last panda bucket (10, 30, 50 or 100); 0 matches no bucket, so the first update always picks
	 * a panda.
	 */
	private int mnPreLevel = 0;
	/**
	 * Image picked for the current bucket, reused on every update until the bucket changes.
	 */
	private int mnPreImageResorceID = 0;
	/**
	 * Once set to true, nothing in this class sets it back, so the rare image and message stay for
	 * this fragment instance.
	 */
	private boolean mbRare = false;
	////

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//
	public FragmentBatteryInfo() {
		// 何もしない
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// オプションメニューを追加
		setHasOptionsMenu(true);
	}

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	// generic
	//
	public static FragmentBatteryInfo newInstance() {
		return new FragmentBatteryInfo();
	}

	public static void Release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds the list from the display flags the settings screen may have changed, fills the
		// time strings on the new entries, then binds a new adapter to that list. The calculation
		// must follow the rebuild, because the new entries carry no computed text yet.
		switch (requestCode) {
			case INTENT_REQUEST_CODE_SETTING: // 設定画面
				CreateTimeCountData(false);
				CalcProcessLaterTime();
				ResetListView();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_csView = inflater.inflate(R.layout.fragment_battery_info, container, false);

		m_lvTimeCount = (ListView) m_csView.findViewById(R.id.lvTimeCount);

		RGoogleAnalytics.AddPageView(getClass().getSimpleName() + "(あと何分)");

		// データ生成
		CreateTimeCountData(false);
		ResetListView();
		// The button backgrounds mirror the initial mode: right "on" for TIME, left "on" for HOUR.
		if (m_nTimeCountMode == TIME_COUNT_MODE_TIME) {
			m_csView.findViewById(R.id.btnHour).setBackgroundResource(R.drawable.left_off);
			m_csView.findViewById(R.id.btnTime).setBackgroundResource(R.drawable.right_on);
		} else {
			m_csView.findViewById(R.id.btnHour).setBackgroundResource(R.drawable.left_on);
			m_csView.findViewById(R.id.btnTime).setBackgroundResource(R.drawable.right_off);
		}

		// btnHour
		m_csView.findViewById(R.id.btnHour).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_csView.findViewById(R.id.btnHour).setBackgroundResource(R.drawable.left_on);
				m_csView.findViewById(R.id.btnTime).setBackgroundResource(R.drawable.right_off);

				m_nTimeCountMode = TIME_COUNT_MODE_HOUR;
				// Notifying makes getView run again for visible rows, which now read the new mode.
				m_adapTimeCount.notifyDataSetChanged();
				m_adapTimeCount.notifyDataSetInvalidated();
			}
		});
		// btnTime
		m_csView.findViewById(R.id.btnTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_csView.findViewById(R.id.btnHour).setBackgroundResource(R.drawable.left_off);
				m_csView.findViewById(R.id.btnTime).setBackgroundResource(R.drawable.right_on);

				m_nTimeCountMode = TIME_COUNT_MODE_TIME;
				m_adapTimeCount.notifyDataSetChanged();
				m_adapTimeCount.notifyDataSetInvalidated();
			}
		});

		// ivSetting
		m_csView.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With true, all seven entries are built regardless of the display flags, so the
				// settings screen receives every option. Its result comes back through
				// onActivityResult with INTENT_REQUEST_CODE_SETTING.
				CreateTimeCountData(true);
				RIntentManager.ExecIntentSetting(mcsActivity, mcsFragment, INTENT_REQUEST_CODE_SETTING, m_aryTimeCount);
			}
		});

		ResetListView();

		// Runs after the adapter is bound; the adapter holds this same list, so the filled strings
		// appear when the rows are drawn.
		CalcProcessLaterTime();

		// RIgnisReviewPlease
		new RIgnisReviewPlease(mcsActivity).ReviewPlease();

		return m_csView;
	}

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//

	public void ChangeDisBatteryInfo() {
		// 時間計算
		CalcProcessLaterTime();
		// Relies on m_adapTimeCount and m_csView from onCreateView, so it must run only after the
		// view exists.
		m_adapTimeCount.notifyDataSetChanged();
		m_adapTimeCount.notifyDataSetInvalidated();

		// The cast truncates toward zero. Example: level 50 of scale 100 gives 0.5 × 100 = 50.
		int nPersent = (int) (((float) m_dBattery.nLevel / m_dBattery.nScale) * 100);

		// 絵変更
		final ImageView vWaterImage = (ImageView) m_csView.findViewById(R.id.ivWater);
		// Five-point steps pick the gauge image, e.g. 50 falls in 50–54 and gives water_50.
		// Anything below 5 or above 100 matches no branch and clears the image.
		if (5 <= nPersent && nPersent <= 9) {
			vWaterImage.setImageResource(R.drawable.water_5);
		} else
		if (10 <= nPersent && nPersent <= 14) {
			vWaterImage.setImageResource(R.drawable.water_10);
		} else
		if (15 <= nPersent && nPersent <= 19) {
			vWaterImage.setImageResource(R.drawable.water_15);
		} else
		if (20 <= nPersent && nPersent <= 24) {
			vWaterImage.setImageResource(R.drawable.water_20);
		} else
		if (25 <= nPersent && nPersent <= 29) {
			vWaterImage.setImageResource(R.drawable.water_25);
		} else
		if (30 <= nPersent && nPersent <= 34) {
			vWaterImage.setImageResource(R.drawable.water_30);
		} else
		if (35 <= nPersent && nPersent <= 39) {
			vWaterImage.setImageResource(R.drawable.water_35);
		} else
		if (40 <= nPersent && nPersent <= 44) {
			vWaterImage.setImageResource(R.drawable.water_40);
		} else
		if (45 <= nPersent && nPersent <= 49) {
			vWaterImage.setImageResource(R.drawable.water_45);
		} else
		if (50 <= nPersent && nPersent <= 54) {
			vWaterImage.setImageResource(R.drawable.water_50);
		} else
		if (55 <= nPersent && nPersent <= 59) {
			vWaterImage.setImageResource(R.drawable.water_55);
		} else
		if (60 <= nPersent && nPersent <= 64) {
			vWaterImage.setImageResource(R.drawable.water_60);
		} else
		if (65 <= nPersent && nPersent <= 69) {
			vWaterImage.setImageResource(R.drawable.water_65);
		} else
		if (70 <= nPersent && nPersent <= 74) {
			vWaterImage.setImageResource(R.drawable.water_70);
		} else
		if (75 <= nPersent && nPersent <= 79) {
			vWaterImage.setImageResource(R.drawable.water_75);
		} else
		if (80 <= nPersent && nPersent <= 84) {
			vWaterImage.setImageResource(R.drawable.water_80);
		} else
		if (85 <= nPersent && nPersent <= 89) {
			vWaterImage.setImageResource(R.drawable.water_85);
		} else
		if (90 <= nPersent && nPersent <= 94) {
			vWaterImage.setImageResource(R.drawable.water_90);
		} else
		if (95 <= nPersent && nPersent <= 99) {
			vWaterImage.setImageResource(R.drawable.water_95);
		} else
		if (nPersent == 100) {
			vWaterImage.setImageResource(R.drawable.water_100);
		} else {
			vWaterImage.setImageDrawable(null);
		}

		// テキスト変更
		((TextView) m_csView.findViewById(R.id.tvBatteryLast)).setText(String.format("%d％", nPersent));

		////
		// 残量レベルに応じたパンダ表示
		int nLevel = 0;
		// Four panda buckets: 0–14 → 10, 15–34 → 30, 35–54 → 50, and any other value, including 55
		// and up, → 100. Example: 50% lands in bucket 50.
		if (0 <= nPersent && nPersent <= 14) {
			nLevel = 10;
		} else
		if (15 <= nPersent && nPersent <= 34) {
			nLevel = 30;
		} else
		if (35 <= nPersent && nPersent <= 54) {
			nLevel = 50;
		} else {
			nLevel = 100;
		}

		// A panda is picked only when the bucket changes; updates within the same bucket keep the
		// cached image.
		if (mnPreLevel != nLevel) {
			mnPreLevel = nLevel;
			int nSuffix = 0;
			int nPreffix = 0;
			// 16 is the full set, four buckets times four images, as counted by GetCompCount(-1).
			if (GetCompCount(-1) >= 16) {
				// コンプ済み
				final int nReraCount = mcsRPre.GetPreferencesInt("pre_key_rare_disp_count", 0);
				// After completion, the first two bucket changes always show the rare panda; the
				// counter in pre_key_rare_disp_count survives restarts.
				if (nReraCount < 2) {
					// 最初の2回は必ずお知らせ
					mcsRPre.SetPreferencesInt("pre_key_rare_disp_count", nReraCount + 1);
					mbRare = true; // 強制切り替え
				} else {
					// Later, the rare panda appears only at 50% or more when
					// RMath.GetRandamInt(10, 1) returns 5. Otherwise the suffix comes from
					// RMath.GetRandamInt(4, 1).
					if (nPersent >= 50 && RMath.GetRandamInt(10, 1) == 5) {
						// 低確率
						mbRare = true; // 強制切り替え
					} else {
						// それ以外
						nSuffix = RMath.GetRandamInt(4, 1);
					}
				}
			} else {
				// 未コンプ
				if (GetCompCount(nLevel) < 4) {
					// コンプが4枚未満なら無いのを優先して出す
					for (int nIndex = 1; nIndex <= 4; ++nIndex) {
						// Picks the lowest index in this bucket not yet marked and marks it, so
						// each uncollected image is shown before any random choice.
						// GetCompCount(nLevel) < 4 guarantees an unmarked index exists.
						if (mcsRPre.GetPreferencesBoolean(String.format("panda_%d_%d", nLevel, nIndex), false) == false) {
							nSuffix = nIndex;
							mcsRPre.SetPreferencesBoolean(String.format("panda_%d_%d", nLevel, nIndex), true);
							break;
						}
					}
				} else {
					// All four images of this bucket are collected, so the suffix is chosen at
					// random.
					nSuffix = RMath.GetRandamInt(4, 1);
				}
			}

			// レベルが30か50だったらPreffixも設定
			if (nLevel == 30 && nSuffix == 1) {
				// The prefix splits a bucket into five-point steps, with a higher prefix for lower
				// charge. Example: 20% with suffix 1 gives prefix 3. Bucket 30 uses a prefix only
				// with suffix 1; bucket 50 uses one for every suffix.
				if (15 <= nPersent && nPersent <= 19) {
					nPreffix = 4;
				} else
				if (20 <= nPersent && nPersent <= 24) {
					nPreffix = 3;
				} else
				if (25 <= nPersent && nPersent <= 29) {
					nPreffix = 2;
				} else
				if (30 <= nPersent && nPersent <= 34) {
					nPreffix = 1;
				}
			} else if (nLevel == 50) {
				if (35 <= nPersent && nPersent <= 39) {
					nPreffix = 4;
				} else
				if (40 <= nPersent && nPersent <= 44) {
					nPreffix = 3;
				} else
				if (45 <= nPersent && nPersent <= 49) {
					nPreffix = 2;
				} else
				if (50 <= nPersent && nPersent <= 54) {
					// Example: 50% gives prefix 1 in bucket 50.
					nPreffix = 1;
				}
			}

			if (mbRare) {
				// The rare image ignores suffix and prefix; in this branch nSuffix stays 0.
				mnPreImageResorceID = R.drawable.panda_rare;
			} else {
				mnPreImageResorceID = GetPandaImageResorceID(nLevel, nSuffix, nPreffix);
			}
		}
		// The chosen panda is kept between updates and shown on each one.
		((ImageView) m_csView.findViewById(R.id.ivPandaImage)).setImageResource(mnPreImageResorceID);

		// Shows either the rare notice or progress as "n / 16" from GetCompCount(-1).
		if (mbRare) {
			((TextView) m_csView.findViewById(R.id.tvComplete)).setText("レアだーぱん出現中!!");
		} else {
			((TextView) m_csView.findViewById(R.id.tvComplete)).setText(String.format("フルコンプまで\n%d / 16", GetCompCount(-1)));
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////
	//
	private int GetPandaImageResorceID(int nLevel, int nSuffix, int nPreffix) {
		// Maps bucket, suffix and prefix to a drawable. In the else branches any suffix other than
		// 1–3 falls to the fourth image. The method returns 0 when no branch matches, such as a
		// level outside 10, 30, 50 and 100.
		int nResorceID = 0;
		switch (nLevel) {
			case 10:
				if (nSuffix == 1) {
					nResorceID = R.drawable.panda_10_1;
				} else if (nSuffix == 2) {
					nResorceID = R.drawable.panda_10_2;
				} else if (nSuffix == 3) {
					nResorceID = R.drawable.panda_10_3;
				} else {
					nResorceID = R.drawable.panda_10_4;
				}
				break;
			case 30:
				if (nSuffix == 1) {
					if (nPreffix == 1) {
						nResorceID = R.drawable.panda_30_1_1;
					} else if (nPreffix == 2) {
						nResorceID = R.drawable.panda_30_1_2;
					} else if (nPreffix == 3) {
						nResorceID = R.drawable.panda_30_1_3;
					} else if (nPreffix == 4) {
						nResorceID = R.drawable.panda_30_1_4;
					}
				} else if (nSuffix == 2) {
					nResorceID = R.drawable.panda_30_2;
				} else if (nSuffix == 3) {
					nResorceID = R.drawable.panda_30_3;
				} else {
					nResorceID = R.drawable.panda_30_4;
				}
				break;
			case 50:
				if (nSuffix == 1) {
					if (nPreffix == 1) {
						nResorceID = R.drawable.panda_50_1_1;
					} else if (nPreffix == 2) {
						nResorceID = R.drawable.panda_50_1_2;
					} else if (nPreffix == 3) {
						nResorceID = R.drawable.panda_50_1_3;
					} else if (nPreffix == 4) {
						nResorceID = R.drawable.panda_50_1_4;
					}
				} else if (nSuffix == 2) {
					if (nPreffix == 1) {
						nResorceID = R.drawable.panda_50_2_1;
					} else if (nPreffix == 2) {
						nResorceID = R.drawable.panda_50_2_2;
					} else if (nPreffix == 3) {
						nResorceID = R.drawable.panda_50_2_3;
					} else if (nPreffix == 4) {
						nResorceID = R.drawable.panda_50_2_4;
					}
				} else if (nSuffix == 3) {
					if (nPreffix == 1) {
						nResorceID = R.drawable.panda_50_3_1;
					} else if (nPreffix == 2) {
						nResorceID = R.drawable.panda_50_3_2;
					} else if (nPreffix == 3) {
						nResorceID = R.drawable.panda_50_3_3;
					} else if (nPreffix == 4) {
						nResorceID = R.drawable.panda_50_3_4;
					}
				} else {
					if (nPreffix == 1) {
						nResorceID = R.drawable.panda_50_4_1;
					} else if (nPreffix == 2) {
						nResorceID = R.drawable.panda_50_4_2;
					} else if (nPreffix == 3) {
						nResorceID = R.drawable.panda_50_4_3;
					} else if (nPreffix == 4) {
						nResorceID = R.drawable.panda_50_4_4;
					}
				}
				break;
			case 100:
				if (nSuffix == 1) {
					nResorceID = R.drawable.panda_100_1;
				} else if (nSuffix == 2) {
					nResorceID = R.drawable.panda_100_2;
				} else if (nSuffix == 3) {
					nResorceID = R.drawable.panda_100_3;
				} else {
					nResorceID = R.drawable.panda_100_4;
				}
				break;
		}
		return nResorceID;
	}

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//
	public int GetCompCount(int nLevel) {
		int nCount = 0;
		// For a single level, counts true keys panda_<level>_1..4, giving 0–4. For -1, sums the
		// same four keys over levels 10, 30, 50 and 100, giving 0–16. A level with no stored keys
		// yields 0, since each key defaults to false.
		if (nLevel != -1) {
			for (int nIndex = 1; nIndex <= 4; ++nIndex) {
				if (mcsRPre.GetPreferencesBoolean(String.format("panda_%d_%d", nLevel, nIndex), false)) {
					++nCount;
				}
			}
		} else {
			for (int nlevelCnt = 1; nlevelCnt <= 4; ++nlevelCnt) {
				int nTmpLevel = 0;
				switch (nlevelCnt) {
					case 1:
						nTmpLevel = 10;
						break;
					case 2:
						nTmpLevel = 30;
						break;
					case 3:
						nTmpLevel = 50;
						break;
					case 4:
						nTmpLevel = 100;
						break;
				}

				for (int nIndex = 1; nIndex <= 4; ++nIndex) {
					if (mcsRPre.GetPreferencesBoolean(String.format("panda_%d_%d", nTmpLevel, nIndex), false)) {
						++nCount;
					}
				}
			}
		}
		return nCount;
	}

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//
	public void CreateTimeCountData(boolean bAll) {
		// Every call replaces the list with new entries whose time strings CalcProcessLaterTime
		// has not yet filled.
		m_aryTimeCount = new ArrayList<DocButteryTimeInfo>();

		String strLocation = getResources().getConfiguration().locale.getLanguage();

		if (strLocation.equals("ja_JP") || strLocation.equals("ja")) {

		} else {

		}

		DocButteryTimeInfo dDoc;

		// Entries are added in the fixed order 0, 3, 6, 5, 2, 4, 7, which is the row order. Each
		// process_disp_flag_N key defaults to true, so an entry is shown unless its preference is
		// false; bAll overrides every flag.
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 0), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 0;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 3), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 3;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 6), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 6;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 5), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 5;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 2), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 2;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 4), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 4;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}
		if (bAll || mcsRPre.GetPreferencesBoolean(String.format("process_disp_flag_%d", 7), true)) {
			dDoc = new DocButteryTimeInfo();
			dDoc.nProcessID = 7;
			dDoc.strProcessName = DefBattery.GetProcessName(mcsActivity, dDoc.nProcessID);
			dDoc.nProcessMah = DefBattery.GetProcessMah(dDoc.nProcessID);
			m_aryTimeCount.add(dDoc);
		}

	}
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//
	public void CalcProcessLaterTime() {
		// Charge as a fraction, e.g. level 50 of scale 100 gives 0.5.
		float fPersent = (float)m_dBattery.nLevel / m_dBattery.nScale;

		// 現在日時取得
		Calendar csCurrent = Calendar.getInstance();
		csCurrent.setTimeInMillis(System.currentTimeMillis());

		DocButteryTimeInfo dDoc;

		int nBaseBattery = DefBattery.GetBaseBattery();

		float fTime;
		int nHour;
		int nMinitu;
		for (int nIndex = 0; nIndex < m_aryTimeCount.size(); ++nIndex) {
			dDoc = m_aryTimeCount.get(nIndex);

			// Example: base 3000, process value 1000 and fraction 0.5 give 3000 / 1000 × 0.5 =
			// 1.5, so nHour 1 and nMinitu 30 (the fraction 0.5 × 60). The casts truncate, so
			// seconds are dropped.
			fTime = (float) nBaseBattery / DefBattery.GetProcessMah(dDoc.nProcessID) * fPersent;
			nHour = (int) fTime;
			nMinitu = (int) ( 60 * (fTime - nHour) );

			Calendar csCal = Calendar.getInstance();
			csCal.setTimeInMillis(System.currentTimeMillis());

			// Adding hours then minutes to the present moment gives the run-out clock time.
			// Example: 23:00 plus 1 h 30 min is 00:30 the next day.
			csCal.add(Calendar.HOUR_OF_DAY, nHour);
			csCal.add(Calendar.MINUTE, nMinitu);

			boolean bJapn = true;
			String strLocation = getResources().getConfiguration().locale.getLanguage();

			// The language check runs for each row and decides whether the duration text is
			// Japanese or English.
			if (strLocation.equals("ja_JP") || strLocation.equals("ja")) {
				bJapn = true;
			} else {
				bJapn = false;
			}

			if (bJapn) {
				// Example Japanese output for 1.5 hours: "1時間30分"; the English form would be "1 hr
				// 30 min".
				dDoc.strTimeCountTime = String.format("%d時間%02d分", nHour, nMinitu);
			} else {
				dDoc.strTimeCountTime = String.format("%d hr %02d min", nHour, nMinitu);
			}

			// Only the day of month is compared. A different day adds a month/day prefix, e.g.
			// "MM/dd  00:30"; MONTH is zero-based, hence the + 1.
			if (csCurrent.get(Calendar.DATE) == csCal.get(Calendar.DATE)) {
				dDoc.strTimeCountHour = String.format("%02d:%02d", csCal.get(Calendar.HOUR_OF_DAY), csCal.get(Calendar.MINUTE));
			} else {
				dDoc.strTimeCountHour = String.format("%02d/%02d  %02d:%02d", csCal.get(Calendar.MONTH) + 1, csCal.get(Calendar.DATE), csCal.get(Calendar.HOUR_OF_DAY), csCal.get(Calendar.MINUTE));
			}

		}
	}
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//
	public void ResetListView() {
		// A new adapter is bound to whatever m_aryTimeCount holds at this moment. This needs
		// m_lvTimeCount from onCreateView.
		m_adapTimeCount = new AdapterTimeCount(getActivity(), R.layout.row_time_count, m_aryTimeCount);
		m_lvTimeCount.setAdapter(m_adapTimeCount);
	}

	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
	// callback
	//
	@Override
	public void BatteryInfoChange() {
		// 画面変更処理
		ChangeDisBatteryInfo();
	}
}
