/*
 * Builds a screen that lists the device's battery-draining settings, shows each one's current
 * state, and lets the user flip them or adjust brightness and screen timeout in place. onCreate
 * probes which settings exist on the device and reads each one's state into the DocPowerSavingInfo
 * entries of maryPower. onCreateView then builds one row per existing entry and tags each row with
 * its entry. Every click handler writes the system setting, refreshes the entry's status text and
 * calls ResetPowerListView, which redraws the rows from the entries and picks a summary message
 * and image from how many settings are in their saving position. The GPS toggle instead opens the
 * system location screen, and onActivityResult rereads GPS when it returns.
 */
package com.minovel.batterysaver2.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseFragment;
import com.minovel.batterysaver2.doc.DocPowerSavingInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

import fenlelin.RLib.RAd.RGoogleAnalytics;
import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RUtils.ROtherIntent;
import fenlelin.RLib.RUtils.RPreferences;

/**
 * The rows depend on onCreate having filled m_aryPowerSavingInfo before onCreateView runs, which
 * the fragment lifecycle order ensures.
 */
public class FragmentPowerSavingList extends BaseFragment {
	/**
	 * Defines the candidate settings and their row order on screen; names given here are replaced
	 * from string resources in onCreate for several IDs.
	 */
	public DocPowerSavingInfo[] maryPower = {
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_WIFI, "Wi-Fi", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE, "Cellular Network", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH, "Bluetooth", "", false),

			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_GPS, "GPS", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION, "Auto Rotation", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC, "Auto Sync", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF, "Screen Timeout", "", false),
			new DocPowerSavingInfo(DocPowerSavingInfo.POWER_SAVING_ID_LIGHT, "Brightness Setting", "", false) };

	/**
	 * Root layout inflated in onCreateView; ResetPowerListView looks up the summary text and image
	 * views in it.
	 */
	private View m_csView = null;
	/**
	 * Container of the setting rows; each child's tag must be a DocPowerSavingInfo because
	 * ResetPowerListView casts it without checking.
	 */
	private LinearLayout m_llSavingList = null;
	/**
	 * Entries that onCreate has probed, in maryPower order; GetPowerListFromID searches this list.
	 */
	private ArrayList<DocPowerSavingInfo> m_aryPowerSavingInfo = null;

	/**
	 * Opened on the "preBatteryDapan" preferences file in private mode each time the view is
	 * created.
	 */
	public RPreferences mcsRPre = null;

	/**
	 * Set by the Wi-Fi probe in onCreate and read later by GetSettingEnable and ChangeSetting;
	 * rows for it are shown only when it was found.
	 */
	private WifiManager wmWifi = null;

	/**
	 * Default Bluetooth adapter from the onCreate probe; null on devices without Bluetooth, in
	 * which case the Bluetooth row is not shown.
	 */
	private BluetoothAdapter baBluetooth = null;

	/**
	 * Maps a setting ID to the row icon; an ID with no case returns 0. Only called for rows that
	 * are neither brightness nor timeout.
	 */
	private int GetImageResorceID(int nSavingID) {
		int nID = 0;
		switch (nSavingID) {
		case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:
			nID = R.drawable.wifi;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_HOTSPOT:
			nID = R.drawable.wifi;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:
			nID = R.drawable.bluetooth;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:
			nID = R.drawable.douki;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_GPS:
			nID = R.drawable.gps;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:
			nID = R.drawable.phone;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_LIGHT:
			nID = R.drawable.light;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE:
			nID = R.drawable.kinai;
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF:
			nID = R.drawable.bluetooth;
			break;
		}
		return nID;
	}

	public static FragmentPowerSavingList newInstance() {
		return new FragmentPowerSavingList();
	}

	public static void Release() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Fresh list each time the fragment is created, so the probe below runs again and nothing
		// is carried over from an earlier instance.
		this.m_aryPowerSavingInfo = new ArrayList<DocPowerSavingInfo>();

		// 存在するかの判定を行う。
		for (int nIndex = 0; nIndex < maryPower.length; nIndex++) {
			DocPowerSavingInfo dDoc = maryPower[nIndex];

			try {
				// Each case decides mbExist, meaning whether the device has the setting, and some
				// also replace the display name with a localized string.
				switch (dDoc.mnID) {
				case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:
					// The manager obtained here is kept in wmWifi for later reads and toggles, so
					// this case must run before any Wi-Fi state is read.
					wmWifi = (WifiManager) mcsActivity
							.getSystemService(Context.WIFI_SERVICE);
					if (wmWifi != null) {
						dDoc.mbExist = true;
					} else {
						dDoc.mbExist = false;
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_HOTSPOT:

					if (wmWifi != null) {
						dDoc.mbExist = false;
					}
					// getMethod throws when the method is absent or wmWifi is null; the outer
					// catch then marks the entry as missing.
					Method method = wmWifi.getClass().getMethod(
							"getWifiApState");
					if (method != null) {
						dDoc.mbExist = true;
					} else {

						dDoc.mbExist = false;
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:
					// getDefaultAdapter returns null when the device has no Bluetooth, which hides
					// the row.
					baBluetooth = BluetoothAdapter.getDefaultAdapter();
					if (baBluetooth != null) {
						dDoc.mbExist = true;
					} else {
						dDoc.mbExist = false;
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:
					// Auto sync and cellular network exist on every device in this code, so their
					// probe only sets the name and marks them present.
					dDoc.mstrPowerName = mcsActivity
							.getString(R.string.text_setting_auto_sync);
					dDoc.mbExist = true;
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_GPS:
					LocationManager csLocMng = (LocationManager) mcsActivity
							.getSystemService(Context.LOCATION_SERVICE);
					if (csLocMng != null) {
						dDoc.mbExist = true;
					} else {
						dDoc.mbExist = false;
					}
					break;
				// getInt without a default throws SettingNotFoundException when the key is absent,
				// so the outer catch marks rotation as missing in that case.
				case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:
					// 回転を有効にするか無効にするかの判定を行う。
					if (Settings.System.getInt(
							mcsActivity.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION) != -1) {
						dDoc.mbExist = true;
					} else {
						dDoc.mbExist = false;
					}
					dDoc.mstrPowerName = mcsActivity
							.getString(R.string.text_setting_auto_rotation);
					break;
				// The brightness row is hidden on one specific product and brand pair; elsewhere
				// it is shown only if the brightness mode reads as automatic or manual.
				case DocPowerSavingInfo.POWER_SAVING_ID_LIGHT:
					dDoc.mstrPowerName = mcsActivity
							.getString(R.string.text_setting_brightness_setting);

					// 特定の端末では明るさ設定を表示しない
					if (android.os.Build.PRODUCT.equals("tg03") && android.os.Build.BRAND
							.equals("KDDI")) {
						dDoc.mbExist = false;
					} else {
						// The inner catch swallows a read failure, so mbExist keeps whatever value
						// the entry already held instead of being set by the outer handler.
						try {
							// 明るさのモードが取得できるかの判定を行う。
							int nBrightType = Settings.System.getInt(
									mcsActivity.getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS_MODE);

							if (nBrightType == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
									|| nBrightType == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
								dDoc.mbExist = true;
							} else {
								dDoc.mbExist = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE:
					dDoc.mstrPowerName = mcsActivity
							.getString(R.string.text_setting_cellular_network);
					dDoc.mbExist = true;
					break;
				case DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF:
					dDoc.mstrPowerName = mcsActivity
							.getString(R.string.text_setting_screen_timeout);
					// Reading the timeout only proves the key exists; the value itself is read
					// again when the status text is built.
					try {
						// 画面のタイムアウト設定が取得できるかの判定を行う。
						Settings.System.getInt(
								mcsActivity.getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT);

						dDoc.mbExist = true;
					} catch (Settings.SettingNotFoundException e) {
						dDoc.mbExist = false;
					}
					break;
				}
			} catch (Settings.SettingNotFoundException e) {
				dDoc.mbExist = false;
			} catch (Exception e) {
				dDoc.mbExist = false;
			}
			// Only read when the setting exists: a null wmWifi or baBluetooth would throw here.
			dDoc.mbSetting = dDoc.mbExist && GetSettingEnable(dDoc);
			// The status text depends on mbSetting, so it must be computed after the line above.
			dDoc.mstrPowerStatus = GetStrPowerStatus(dDoc);
			// Entries are added even when missing, so the list always matches maryPower;
			// onCreateView skips the ones whose mbExist is false.
			m_aryPowerSavingInfo.add(dDoc);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		m_csView = inflater.inflate(R.layout.fragment_power_saving_list,
				container, false);

		m_llSavingList = (LinearLayout) m_csView
				.findViewById(R.id.llSavingList);

		mcsRPre = new RPreferences(mcsActivity, "preBatteryDapan",
				Context.MODE_PRIVATE);

		LayoutInflater csinflater = (LayoutInflater) mcsActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 分析ページ
		RGoogleAnalytics
				.AddPageView(getClass().getSimpleName() + "(節電設定)");

		// Decides the language of the OFF label on toggle rows: true only when the locale language
		// is "ja"; any other language gets the English text.
		boolean bJapn = true;

		String strLocation = getResources().getConfiguration().locale
				.getLanguage();
		if (!strLocation.equals("ja_JP") && !strLocation.equals("ja")) {
			bJapn = false;
		}

		if (bJapn) {
			Html.fromHtml("電池を消費する設定を<font color='#0000ff'>OFF</font>にして、\n電池を長持ちさせましょう！");
		} else {
			Html.fromHtml("Tap <font color='#0000ff'>OFF</font> to prolong your battery life.");
		}

		// Builds rows in list order and only for settings found on the device; brightness and
		// timeout get their own layouts and every other setting gets a toggle row.
		for (int nIndex = 0; nIndex < m_aryPowerSavingInfo.size(); nIndex++) {

			final DocPowerSavingInfo dDoc = m_aryPowerSavingInfo.get(nIndex);

			if (dDoc.mbExist) {

				View vView = null;

				if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_LIGHT || dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF) {
					if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF) {
						// The timeout row has no toggle; its button opens a list of preset
						// timeouts.
						vView = csinflater.inflate(
								R.layout.view_power_saving_item_setting, null);
						// The row's tag feeds ResetPowerListView, and the button's tag lets the
						// click handler find the entry without capturing the loop variable.
						vView.setTag(dDoc);
						vView.findViewById(R.id.btnSetting)
								.setTag(dDoc);
						vView.findViewById(R.id.btnSetting)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final DocPowerSavingInfo dDoc = (DocPowerSavingInfo) v
												.getTag();

										// The list entries come from R.array.screen_timeout_list,
										// and their positions must match the index-to-milliseconds
										// mapping below.
										RAlertDialog.DispListDialog(
												mcsActivity,
												R.array.screen_timeout_list,
												mcsActivity
														.getString(R.string.text_select),

												new DialogInterface.OnClickListener() {
													int mnTime = 0;

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Converts the chosen position to milliseconds, for
														// example position 3 to 120000; a position above 5
														// leaves 0, which is written as is.
														int nMillTime = 0;
														if (which == 0)
															nMillTime = 15000;
														else if (which == 1)
															nMillTime = 30000;
														else if (which == 2)
															nMillTime = 60000;
														else if (which == 3)
															nMillTime = 120000;
														else if (which == 4)
															nMillTime = 600000;
														else if (which == 5)
															nMillTime = 1800000;

														// 選択されたタイムアウト時間を設定する。
														Settings.System
																.putInt(mcsActivity
																		.getContentResolver(),
																		Settings.System.SCREEN_OFF_TIMEOUT,
																		nMillTime);

														// The status is rebuilt from the setting just
														// written, so 120000 shows as "2 minutes".
														dDoc.mstrPowerStatus = GetStrPowerStatus(dDoc);
														ResetPowerListView();

													}
												});
									}
								});

						m_llSavingList.addView(vView);
					} else {
						// 明るさ選択の場合
						vView = csinflater.inflate(
								R.layout.view_power_saving_slider, null);

						// Brightness rows show a slider only when the mode is manual, since
						// mbSetting for brightness is true whenever the mode is not automatic.
						vView.setTag(dDoc);
						// 手動設定の場合、スライダーを表示
						if (dDoc.mbSetting) {
							// Each button's tag is the row view so its handler can find the slider
							// of its own row.
							vView.findViewById(R.id.ivSliderMinus)
									.setTag(vView);
							vView.findViewById(R.id.ivSliderMinus)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											((SeekBar) ((View) arg0.getTag())
													.findViewById(R.id.seekBar1))
													.setProgress(1);
									
										}
									});

							// Setting the slider to 100 or, on the minus button, to 1 fires
							// onProgressChanged below, which writes the brightness; the minus
							// button stops at 1 because a progress of 0 is ignored there.
							vView.findViewById(R.id.ivSliderPlus)
									.setTag(vView);
							vView.findViewById(R.id.ivSliderPlus)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											((SeekBar) ((View) arg0.getTag())
													.findViewById(R.id.seekBar1))
													.setProgress(100);
										}
									});

							// The slider works in percent from 0 to 100 and starts at the current
							// system brightness converted by GetBrihtPersent.
							SeekBar scSeekBar = ((SeekBar) vView
									.findViewById(R.id.seekBar1));
							scSeekBar.setMax(100);
							scSeekBar.setProgress(GetBrihtPersent());
							// The slider's tag is its row, so the listener can reach the row's
							// status text.
							scSeekBar.setTag(vView);
							scSeekBar
									.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
										public void onStartTrackingTouch(
												SeekBar seekBar) {
										}

										public void onProgressChanged(
												SeekBar seekBar, int progress,
												boolean fromTouch) {

											// Progress 0 writes nothing, so the system brightness
											// is never set to its minimum through this slider.
											if (progress > 0) {
												final DocPowerSavingInfo dDoc = GetPowerListFromID(DocPowerSavingInfo.POWER_SAVING_ID_LIGHT);

												dDoc.mstrPowerStatus = String
														.format("%d％", progress);
												((TextView) ((View) seekBar
														.getTag())
														.findViewById(R.id.tvStatus))
														.setText(String
																.format("%d％",
																		progress));

												// Scales percent to the 0–255 system range with
												// truncation, for example 50 gives 127 and 1 gives
												// 2.
												int nBrightNess = (int) (((float) progress / 100) * 255);

												Settings.System
														.putInt(mcsActivity
																.getContentResolver(),
																Settings.System.SCREEN_BRIGHTNESS,
																nBrightNess);

												// The same value is applied to the current window so
												// the screen changes at once, for example 127 gives
												// a window brightness of about 0.498.
												float brf = (float) nBrightNess / 255;
												WindowManager.LayoutParams lp = mcsActivity
														.getWindow()
														.getAttributes();
												lp.screenBrightness = brf;
												mcsActivity.getWindow()
														.setAttributes(lp);
												// Recounts the saving settings, because the
												// brightness row counts only at 60 percent or below.
												ResetPowerListView();

											}
										}

										public void onStopTrackingTouch(
												SeekBar seekBar) {
										}
									});

						} else {
							// 自動の場合
							vView.findViewById(R.id.llSlider)
									.setVisibility(View.GONE);
							// In automatic mode the slider is replaced by the auto-brightness view
							// and the percentage text is hidden, matching the empty status string
							// built for that case.
							vView.findViewById(R.id.llAutoLight)
									.setVisibility(View.VISIBLE);
							vView.findViewById(R.id.tvStatus)
									.setVisibility(View.GONE);
						}

						m_llSavingList.addView(vView);
					}
				} else {
					// Generic toggle row used for Wi-Fi, cellular network, Bluetooth, GPS,
					// rotation and sync.
					vView = csinflater.inflate(R.layout.view_power_saving_item,
							null);

					Spanned spOff;
					if (bJapn) {
						spOff = Html.fromHtml("<font color='#0000ff'>OFF</font>で節電♪");
					} else {
						spOff = Html.fromHtml("Turn <font color='#0000ff'>OFF</font> to save");
					}
					((TextView) vView.findViewById(R.id.tvOffSaving))
							.setText(spOff);

					// The tag on the row is read by ResetPowerListView; the tag on the check image
					// is read by its click handler.
					vView.setTag(dDoc);

					vView.findViewById(R.id.ivSetting).setTag(dDoc);

					// The cellular row shows ON when airplane mode is off, so its check image is
					// the reverse of mbSetting.
					if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE) {
						// 機内モードの場合
						if (dDoc.mbSetting) {
							((ImageView) vView.findViewById(R.id.ivSetting))
									.setImageResource(R.drawable.check_off);
						} else {
							((ImageView) vView.findViewById(R.id.ivSetting))
									.setImageResource(R.drawable.check_on);
						}
					} else {
						if (dDoc.mbSetting) {
							((ImageView) vView.findViewById(R.id.ivSetting))
									.setImageResource(R.drawable.check_on);
						} else {
							((ImageView) vView.findViewById(R.id.ivSetting))
									.setImageResource(R.drawable.check_off);
						}
					}

					vView.findViewById(R.id.ivSetting)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The entry comes from the clicked view's tag, the same object
									// held in m_aryPowerSavingInfo, so changes made here show up
									// in every later redraw.
									final DocPowerSavingInfo dDoc = (DocPowerSavingInfo) v
											.getTag();

									// ChangeSetting flips mbSetting only when the change was
									// accepted, and the status and redraw that follow read that
									// value.
									ChangeSetting(dDoc);
									dDoc.mstrPowerStatus = GetStrPowerStatus(dDoc);
									ResetPowerListView();
								}
							});

					((ImageView) vView.findViewById(R.id.ivSaving))
							.setImageResource(GetImageResorceID(dDoc.mnID));

					m_llSavingList.addView(vView);
				}
			}
		}

		// Fills names, status texts and the summary once all rows exist.
		ResetPowerListView();

		return m_csView;
	}

	/**
	 * Redraws every row from its entry and chooses the summary message and image from the count of
	 * settings in their saving position.
	 */
	private void ResetPowerListView() {
		// OFFの項目数を数え、パンダの表示を切り替える。
		int nOffCount = 0;
		for (int nIndex = 0; nIndex < m_llSavingList.getChildCount(); nIndex++) {
			final View vView = m_llSavingList.getChildAt(nIndex);
			// Works only if every child of the list is a row built in onCreateView with its entry
			// as tag.
			final DocPowerSavingInfo dDoc = (DocPowerSavingInfo) vView
					.getTag();
			// 明るさとタイムアウトは除外
			if (!(dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_LIGHT) && !(dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF)) {
				// 機内モードの場合
				if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE) {
					// The cellular network counts as off when airplane mode is on.
					if (dDoc.mbSetting) {
						nOffCount++;
					}

				} else {
					// Other toggles count when disabled; for example Wi-Fi off, Bluetooth off and
					// GPS off give 3.
					if (!dDoc.mbSetting) {
						nOffCount++;
					}
				}
			} else {
				// The timeout row (ID 8) is not counted; brightness counts when auto or at most 60%.
				if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_LIGHT) {
					if (!dDoc.mbSetting) {
						nOffCount++;
					} else {
						// Manual brightness counts as saving at 60 percent or below, read from the
						// system each time: a stored value of 153 gives 60 and counts, 156 gives
						// 61 and does not.
						if (GetBrihtPersent() <= 60) {
							nOffCount++;
						}
					}
				}
			}

			((TextView) vView.findViewById(R.id.tvProcessName))
					.setText(dDoc.mstrPowerName);
			((TextView) vView.findViewById(R.id.tvStatus))
					.setText(dDoc.mstrPowerStatus);

			// Only toggle rows have a check image, so brightness and timeout rows are skipped
			// here.
			if (!((dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_LIGHT) || (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF))) {
				if (dDoc.mnID == DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE) {
					// 機内モードの場合
					if (dDoc.mbSetting) {
						((ImageView) vView.findViewById(R.id.ivSetting))
								.setImageResource(R.drawable.check_off);
					} else {
						((ImageView) vView.findViewById(R.id.ivSetting))
								.setImageResource(R.drawable.check_on);
					}
				} else {
					if (dDoc.mbSetting) {
						((ImageView) vView.findViewById(R.id.ivSetting))
								.setImageResource(R.drawable.check_on);
					} else {
						((ImageView) vView.findViewById(R.id.ivSetting))
								.setImageResource(R.drawable.check_off);
					}
				}
			}
		}

		// At most seven rows can count, so the buckets 0–1, 2–3, 4–5 and 6 or more cover every
		// possible total; for example a count of 4 selects setting_panda2 and the msg45 texts.
		if (0 <= nOffCount && nOffCount <= 1) {

			((TextView) m_csView.findViewById(R.id.tvDapanMsg))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg01b));
			((TextView) m_csView.findViewById(R.id.tvOffSetting))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg01));
			((ImageView) m_csView.findViewById(R.id.ivPandaImage))
					.setImageResource(R.drawable.setting_panda4);
		} else if (2 <= nOffCount && nOffCount <= 3) {

			((TextView) m_csView.findViewById(R.id.tvDapanMsg))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg23b));
			((TextView) m_csView.findViewById(R.id.tvOffSetting))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg23));
			((ImageView) m_csView.findViewById(R.id.ivPandaImage))
					.setImageResource(R.drawable.setting_panda3);
		} else if (4 <= nOffCount && nOffCount <= 5) {

			((TextView) m_csView.findViewById(R.id.tvDapanMsg))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg45b));
			((TextView) m_csView.findViewById(R.id.tvOffSetting))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg45));
			((ImageView) m_csView.findViewById(R.id.ivPandaImage))
					.setImageResource(R.drawable.setting_panda2);

		} else if (6 <= nOffCount) {
			((TextView) m_csView.findViewById(R.id.tvDapanMsg))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg6b));
			((TextView) m_csView.findViewById(R.id.tvOffSetting))
					.setText(mcsActivity
							.getString(R.string.text_saving_dapan_msg6));
			((ImageView) m_csView.findViewById(R.id.ivPandaImage))
					.setImageResource(R.drawable.setting_panda1);
		}
	}

	/**
	 * Linear search that returns the first entry with the given ID, or null if the list has none.
	 */
	private DocPowerSavingInfo GetPowerListFromID(int nID) {
		for (int nIndex = 0; nIndex < m_aryPowerSavingInfo.size(); nIndex++) {
			if (m_aryPowerSavingInfo.get(nIndex).mnID == nID) {
				return m_aryPowerSavingInfo.get(nIndex);
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7 is the one ChangeSetting passes when it opens the GPS settings screen, so
		// the returning screen triggers a fresh read of GPS state.
		if (requestCode == 7) {
			// Assumes the GPS entry is in the list; GetPowerListFromID returns null otherwise.
			DocPowerSavingInfo dDoc = GetPowerListFromID(DocPowerSavingInfo.POWER_SAVING_ID_GPS);

			// 端末の状態の取得を行う。
			dDoc.mbSetting = GetSettingEnable(dDoc);
			// The state is reread rather than flipped because the user may have left GPS unchanged
			// in the settings screen.
			dDoc.mstrPowerStatus = GetStrPowerStatus(dDoc);
			ResetPowerListView();
		}
	}

	/**
	 * Reads the live device state for one entry; true means the setting is on, or for brightness
	 * that the mode is manual.
	 */
	public boolean GetSettingEnable(DocPowerSavingInfo dDoc) {

		// Stays false for the timeout entry and whenever a setting read below fails.
		boolean bRt = false;
		switch (dDoc.mnID) {
		case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:
			// Needs wmWifi from the onCreate probe, which the caller in onCreate only reaches when
			// the Wi-Fi entry exists.
			bRt = wmWifi.isWifiEnabled();
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_HOTSPOT:
			try {
				Method method = wmWifi.getClass()
						.getMethod("getWifiApState");

				// The reflected call's result is turned into text and parsed back to an int, and
				// only the value 3 counts as enabled; any failure leaves false.
				String returnstr = method.invoke(wmWifi).toString();
				int nApState = Integer.parseInt(returnstr);

				if (nApState == 3) {
					bRt = true;
				} else {
					bRt = false;
				}
			} catch (Exception e) {

			}

			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:
			bRt = baBluetooth.isEnabled();
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:
			// The master auto-sync switch covers all accounts on the device.
			bRt = ContentResolver.getMasterSyncAutomatically();
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_GPS:
			// A new LocationManager is fetched each time, so this works even when onCreate's local
			// reference is gone.
			LocationManager locationManager = (LocationManager) mcsActivity
					.getSystemService(Context.LOCATION_SERVICE);

			bRt = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:

			try {
				// 回転を有効にするか無効にするかの判定を行う。
				int nRotetion = Settings.System
						.getInt(mcsActivity.getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION);
				// Any nonzero rotation value counts as enabled.
				if (nRotetion == 0) {
					bRt = false;
				} else {
					bRt = true;

				}

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_LIGHT:
			try {
				int nBrightType = Settings.System.getInt(
						mcsActivity.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);

				// Any mode other than automatic counts as manual, which is what shows the slider
				// in onCreateView.
				if (nBrightType != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					bRt = true;
				} else {
					bRt = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE:
			try {
				// 機内モードかの判定を行う
				int nAirPlane = Settings.System
						.getInt(mcsActivity.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON);
				// Any nonzero value means airplane mode is on; the cellular row shows this
				// inverted.
				if (nAirPlane == 0) {
					bRt = false;
				} else {
					bRt = true;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			break;
		// Timeout has no on or off state; its status text is read directly in GetStrPowerStatus.
		case DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF:
			break;
		}

		// A failed read returns false, which the rows show as off or, for brightness, as
		// automatic.
		return bRt;
	}

	/**
	 * Builds the status text from mbSetting, except for the timeout, which is read from the system
	 * here.
	 */
	private String GetStrPowerStatus(DocPowerSavingInfo dDoc) {
		String strStatus = "";
		switch (dDoc.mnID) {
		// Wi-Fi, hotspot, Bluetooth and GPS share the ON and OFF texts through case fall-through.
		case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:
			// wifi
		case DocPowerSavingInfo.POWER_SAVING_ID_HOTSPOT:
			// Wifi ap
		case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:
			// Blutooth
		case DocPowerSavingInfo.POWER_SAVING_ID_GPS:
			// GPS
			if (dDoc.mbSetting) {
				// ON
				strStatus = mcsActivity.getString(R.string.text_on_status);
			} else {
				// OFF
				strStatus = mcsActivity.getString(R.string.text_off_statis);
			}
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:
			// auto sync
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:
			// rotetion
			if (dDoc.mbSetting) {
				// 有効
				strStatus = mcsActivity.getString(R.string.text_youkou);
			} else {
				// 無効
				strStatus = mcsActivity.getString(R.string.text_mukou);
			}
			break;
		// Manual brightness shows the current percent, for example "60％"; automatic shows nothing,
		// matching the hidden status view in that layout.
		case DocPowerSavingInfo.POWER_SAVING_ID_LIGHT:
			// light
			if (dDoc.mbSetting) {
				strStatus = String.format("%d％", GetBrihtPersent());

			} else {
				// 自動 use auto light
				strStatus = "";
			}
			break;

		// Inverted because the row is the cellular network: airplane mode on shows the OFF text.
		case DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE:
			// 機内モード
			if (dDoc.mbSetting) {
				// ON
				strStatus = mcsActivity.getString(R.string.text_off_statis);
			} else {
				// OFF
				strStatus = mcsActivity.getString(R.string.text_on_status);
			}
			break;
		// Left at 0 if the read fails, which shows as "0 seconds".
		case DocPowerSavingInfo.POWER_SAVING_ID_SCREEN_OFF:
			// timeout
			int nStatus = 0;
			try {
				nStatus = Settings.System.getInt(
						mcsActivity.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Below one minute shows seconds, for example 15000 gives "15 seconds"; otherwise
			// whole minutes with truncation, so 90000 gives "1 minutes" and 1800000 gives "30
			// minutes".
			if (nStatus < 60000) {
				strStatus = String.format("%d seconds", (nStatus / 1000));
			} else {
				strStatus = String.format("%d minutes", (nStatus / 60000));
			}

			break;
		}
		return strStatus;
	}

	/**
	 * Converts the system brightness from 0–255 to a percent with integer division, for example
	 * 255 gives 100 and 127 gives 49; a read failure gives 0.
	 */
	private int GetBrihtPersent() {
		int nStatus = 0;

		try {

			int nBirigntness = Settings.System.getInt(
					mcsActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			nStatus = (nBirigntness * 100) / 255;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nStatus;
	}

	/**
	 * Flips one setting according to the cached mbSetting, shows a toast, and then flips the
	 * cache, except for GPS, which is updated in onActivityResult.
	 */
	private void ChangeSetting(DocPowerSavingInfo dDoc) {
		// Wi-Fi, Bluetooth and airplane mode say whether the platform took the change.
		boolean bChanged = true;
		switch (dDoc.mnID) {
		case DocPowerSavingInfo.POWER_SAVING_ID_WIFI:
			// wifi
			if (dDoc.mbSetting) {
				// setWifiEnabled reports whether the request was accepted; a false result keeps
				// the cached state below.
				bChanged = wmWifi.setWifiEnabled(false);
			} else {
				bChanged = wmWifi.setWifiEnabled(true);
			}
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_HOTSPOT:
			// Hotspot errors are swallowed and bChanged stays true, so the cached state flips even
			// when the reflected call failed.
			try {
				// Wifi ap
				Method method = wmWifi.getClass().getMethod("setWifiApEnabled",
						WifiConfiguration.class, boolean.class);
				if (dDoc.mbSetting) {
					method.invoke(wmWifi, null, false);
				} else {
					method.invoke(wmWifi, null, true);
				}

			} catch (Exception e) {

			}

			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_BLUETOOTH:
			// Blutooth
			if (dDoc.mbSetting) {
				// off
				bChanged = baBluetooth.disable();
			} else {
				bChanged = baBluetooth.enable();
			}
			break;
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_SYNC:
			// auto sync
			if (dDoc.mbSetting) {
				ContentResolver.setMasterSyncAutomatically(false);
			} else {
				ContentResolver.setMasterSyncAutomatically(true);
			}
			break;
		// Opens the system GPS settings screen with request code 7, which onActivityResult
		// matches.
		case DocPowerSavingInfo.POWER_SAVING_ID_GPS:
			// GPS
			try {
				// GPS設定画面を表示する
				ROtherIntent.ExecIntentGPSSettingForResult(this,
				mcsActivity, 7);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// Writes 0 to disable and 1 to enable rotation; the write's result is not checked, so the
		// cache flips regardless.
		case DocPowerSavingInfo.POWER_SAVING_ID_AUTO_ORIANTATION:
			// rotetion
			if (dDoc.mbSetting) {
				// 有効になっている場合
				Settings.System
						.putInt(mcsActivity.getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
			} else {
				// 無効になっている場合
				Settings.System
						.putInt(mcsActivity.getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 1);
			}
			break;
		// Turns airplane mode off when it is cached as on, and on when it is cached as off, that
		// is, the cellular network the other way round.
		case DocPowerSavingInfo.POWER_SAVING_ID_FRIGHT_MODE:
			// 機内モード
			if (dDoc.mbSetting) {
				bChanged = toggleAirplaneMode(false);
			} else {
				bChanged = toggleAirplaneMode(true);
			}
			break;
		}

		// The toast appears for every toggle, including GPS and changes the platform refused.
		Toast csToast = Toast.makeText(mcsActivity,
				R.string.text_ｓettings_changed,Toast.LENGTH_SHORT);

		csToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
		csToast.show();

		// 設定画面からgps設定に飛ぶ場合があるため、判定を行う。
		// A change the platform refused keeps the cached state.
		if (dDoc.mnID != DocPowerSavingInfo.POWER_SAVING_ID_GPS && bChanged) {
			// Runs after the toast and before the caller rebuilds the status text, so the text
			// reflects the new cached state.
			if (dDoc.mbSetting) {
				dDoc.mbSetting = false;
			} else {
				dDoc.mbSetting = true;
			}
		}
	}

	/**
	 * 機内モードの有効無効を切り替え、変更をブロードキャストする。
	 * @return whether the setting was written
	 */
	private boolean toggleAirplaneMode(boolean bOn) {
		// The setting is written first, then the change is broadcast with the new value in the
		// "state" extra, where the platform lets an ordinary app send that protected broadcast.
		boolean bWritten = Settings.System.putInt(mcsActivity.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, bOn ? 1 : 0);
		// The broadcast carries the new value in the "state" extra.
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", bOn);
		// A refused broadcast is caught so the result reflects only whether the setting was
		// written.
		try {
			mcsActivity.sendBroadcast(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// ChangeSetting uses this to decide whether to flip the cached airplane state.
		return bWritten;
	}

}
