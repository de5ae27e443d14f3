/*
 * Shows four charge alarms, for full, 70, 50 and 30 percent, each with an estimated charging time
 * and an on/off icon. It also offers an alarm-sound choice and a notification flag, and it saves
 * all of these in the "preBatteryDapan" preferences. onCreateView opens those preferences, builds
 * the rows from the shared battery snapshot m_dBattery through CreateTimeCountData and
 * GetBatteryChageTime, and then binds them with ResetListView. Toggles are saved at once by key,
 * and a chosen sound comes back through onActivityResult and updates the label. BatteryInfoChange
 * does nothing, so the times reflect the battery only as it was when the view was created.
 */
package com.minovel.batterysaver2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.DefBattery;
import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseBatteryFragment;
import com.minovel.batterysaver2.doc.DocAlarmInfo;

import java.util.ArrayList;

import fenlelin.RLib.RAd.RGoogleAnalytics;
import fenlelin.RLib.RChoice.RSoundChoice;
import fenlelin.RLib.RChoice.doc.DocSoundInfo;
import fenlelin.RLib.RUtils.RPreferences;

/************************************************************************
 * クラス名 : FragmentAlarmInfo.java
 * 機能概要 : アラーム情報を管理するフラグメント.
 ***********************************************************************/
public class FragmentAlarmInfo extends BaseBatteryFragment {
	// ############################################################
	// # 変数群              |      型     |  概要
	// ############################################################
	private static final int ALARM_INFO_ID_FULL = 0;
	/**
	 * Each ID equals the row's position in m_aryAlarmInfo and selects the preference key that is
	 * saved when the row is toggled.
	 */
	private static final int ALARM_INFO_ID_70 = 1;
	private static final int ALARM_INFO_ID_50 = 2;
	private static final int ALARM_INFO_ID_30 = 3;

	/**
	 * Root view from onCreateView; SetAlarmName looks up the alarm-name label in it, so the view
	 * must be inflated first.
	 */
	private View                      m_csView = null;
	private ListView	m_lvAlarmSetting = null;       // アラーム設定リストView
	private AdapterAlarmSetting 	m_adapAlarmInfo = null;  // アラーム設定アダプター
	/**
	 * Rebuilt in CreateTimeCountData and handed to the adapter, so the rows and this list share
	 * the same DocAlarmInfo objects.
	 */
	private ArrayList<DocAlarmInfo> m_aryAlarmInfo = null; // アラーム設定リスト
	/**
	 * Hides the base class's field of the same name. Methods here use this one, which is opened on
	 * "preBatteryDapan" in onCreateView and is null before that.
	 */
	public RPreferences mcsRPre  = null;       // プリファレンス


	// ###########################################################
	// # Overrideメソッド                                        ##
	// ###########################################################
	/***********************************************************************
	 * 概要　　　　 : onCreate時に実行
	 * 引数　　　　 : Bundle savedInstanceState パラメータ
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base chain sets mcsActivity and mcsFragment, which onCreateView and the click
		// listeners use.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	public static FragmentAlarmInfo newInstance() {
		return new FragmentAlarmInfo();
	}

	public static void Release(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	m_csView = inflater.inflate(R.layout.fragment_alarm_info, container, false);


	m_lvAlarmSetting = (ListView)m_csView.findViewById(R.id.lvAlarmSetting);
	// Opened before CreateTimeCountData, which reads each alarm's saved flag from it.
	mcsRPre = new RPreferences(mcsActivity, "preBatteryDapan", Context.MODE_PRIVATE);

	// 解析のタグを送信.
	RGoogleAnalytics.AddPageView(this.getClass().getSimpleName() + "(アラーム)");

	// 充電進行度の作成.
	CreateTimeCountData();
	// Must follow CreateTimeCountData, because the adapter wraps the list that call creates.
	ResetListView();

	// アラーム選択のアイテムオンクリック
	m_csView.findViewById(R.id.llMenuItem).setOnClickListener(new View.OnClickListener(){
	  @Override
	  public void onClick(View v) {
	    // Request code 1 must match the check in onActivityResult.
	    RSoundChoice.ExecIntentSoundChoiceForResult(mcsActivity, mcsFragment, 1);
		}});

	  m_csView.findViewById(R.id.ivNotificationSetting).setOnClickListener(new View.OnClickListener(){
	    @Override
	    public void onClick(View v) {
	      // Flips the stored flag and shows the new state. The flag defaults to true, so with no
	      // saved value the first tap writes false and shows check_off.
	      boolean bSelect = mcsRPre.GetPreferencesBoolean("pre_key_decline_chage_notification_flag", true);
	      if(bSelect){
	        mcsRPre.SetPreferencesBoolean("pre_key_decline_chage_notification_flag", false);
	        ((ImageView)v).setImageResource(R.drawable.check_off);
	      } else {
	        mcsRPre.SetPreferencesBoolean("pre_key_decline_chage_notification_flag", true);
	        ((ImageView)v).setImageResource(R.drawable.check_on);
	      }
				}});

	 	// Uses the same key and default as the listener, so the icon shown before any tap agrees
	 	// with what a tap would flip.
	 	boolean bSelect = mcsRPre.GetPreferencesBoolean("pre_key_decline_chage_notification_flag", true);
  // Sets the icon's initial state from the saved flag, which defaults to on, as DeclineChageCheckService reads it.
  if(bSelect)	    ((ImageView)m_csView.findViewById(R.id.ivNotificationSetting)).setImageResource(R.drawable.check_on);
  else	    ((ImageView)m_csView.findViewById(R.id.ivNotificationSetting)).setImageResource(R.drawable.check_off);

  ((TextView)m_csView.findViewById(R.id.tvNotificationText)).setText(Html.fromHtml(mcsActivity.getString(R.string.text_zanryou_teika_notification)));

	// アラーム設定の初期化
  SetAlarmName();
	return m_csView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	  	// Only a result for request code 1 with OK status and non-null data is handled; anything
	  	// else leaves the saved alarm unchanged.
	  	if(requestCode == 1)
	  		if(resultCode == Activity.RESULT_OK)
	  	    if(data!=null) {
	  	    	Uri csSoundUri = data.getParcelableExtra("rlib_intent_extra_sound_uri");
	  	    	DocSoundInfo dDoc = RSoundChoice.GetSoundInfo(mcsActivity, csSoundUri);
	  	    		// アラームを選択完了.
	  	    	mcsRPre.SetPreferencesStr("pre_key_select_alarm_file_path", dDoc.strFilePath);
	  	    	// The path and the name are stored together, but SetAlarmName shows only the name.
	  	    	mcsRPre.SetPreferencesStr("pre_key_select_alarm_file_name", dDoc.strSoundName);

	  	    	// Refreshes the label so the new choice shows at once.
	  	    	SetAlarmName();// アラーム設定の初期化
	  	    }
	}

	private void SetAlarmName(){
  	// An empty or never-saved name shows the sound-off text instead.
  	String strName = mcsRPre.GetPreferencesStr("pre_key_select_alarm_file_name", "");
  	if(strName.length() > 0) ((TextView)m_csView.findViewById(R.id.tvAlarmName)).setText(strName);
  	else ((TextView)m_csView.findViewById(R.id.tvAlarmName)).setText(mcsActivity.getString(R.string.text_sound_off));
	}

  	/***********************************************************************
	 * 概要　　　　 : アラーム設定リストのデータを作成します.
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 ***********************************************************************/
  	public void CreateTimeCountData(){
  	  // A new list on each call, so earlier rows and their toggled state are dropped and reloaded
  	  // from preferences.
  	  m_aryAlarmInfo = new ArrayList<DocAlarmInfo>();
  	  DocAlarmInfo dDoc = new DocAlarmInfo();
  	  dDoc.nID = ALARM_INFO_ID_FULL;
  	  dDoc.strJyudenPersent = mcsActivity.getString(R.string.text_full_jyuuden_made);
  	  // The time text is computed from m_dBattery when the list is built and does not update
  	  // afterwards.
  	  dDoc.strTime = GetBatteryChageTime(100);
  	  // Only the full-charge alarm defaults to on; the 70, 50 and 30 percent alarms default to
  	  // off.
  	  dDoc.bAlarmSetting = mcsRPre.GetPreferencesBoolean("pre_key_alarm_full_chage", true);
  	  m_aryAlarmInfo.add(dDoc);

  	  DocAlarmInfo dDoc1 = new DocAlarmInfo();
  	  dDoc1.nID = ALARM_INFO_ID_70;
  	  dDoc1.strJyudenPersent = mcsActivity.getString(R.string.text_70_jyuuden_made);
  	  dDoc1.strTime = GetBatteryChageTime(70);
  	  dDoc1.bAlarmSetting = mcsRPre.GetPreferencesBoolean("pre_key_alarm_70_chage", false);
  	  m_aryAlarmInfo.add(dDoc1);

  	  DocAlarmInfo dDoc2 = new DocAlarmInfo();
  	  dDoc2.nID = ALARM_INFO_ID_50;
  	  dDoc2.strJyudenPersent = mcsActivity.getString(R.string.text_50_jyuuden_made);
  	  dDoc2.strTime = GetBatteryChageTime(50);
  	  dDoc2.bAlarmSetting = mcsRPre.GetPreferencesBoolean("pre_key_alarm_50_chage", false);
  	  m_aryAlarmInfo.add(dDoc2);

  	  DocAlarmInfo dDoc3 = new DocAlarmInfo();
  	  dDoc3.nID = ALARM_INFO_ID_30;
  	  dDoc3.strJyudenPersent = mcsActivity.getString(R.string.text_30_jyuuden_made);
  	  dDoc3.strTime = GetBatteryChageTime(30);
  	  dDoc3.bAlarmSetting = mcsRPre.GetPreferencesBoolean("pre_key_alarm_30_chage", false);
  	  m_aryAlarmInfo.add(dDoc3);

	}


   /**
    * Estimates the minutes of charging needed to reach nPersent from the current level and formats
    * them into a string resource. At or above the target, it returns the zero-minutes text.
    */
   public String GetBatteryChageTime(int nPersent){
     // Truncates to a whole percent, so level 40 of scale 100 gives 40. Before any broadcast both
     // values are 0; float 0/0 is NaN, and the int cast turns NaN into 0.
     int nCurPersent = (int)(((float)m_dBattery.nLevel / (float)m_dBattery.nScale) * 100.0f );

     String strTime = "";
     if(nCurPersent < nPersent) {
       // The charge still needed, as a share of the base capacity from DefBattery; with a base of
       // 2000, going from 40% to 70% leaves 30% to add, which gives 600.
       int nChageMah   = (int)(DefBattery.GetBaseBattery() * ((float)(nPersent - nCurPersent) / 100.0f));
       // Hours at the charge rate from DefBattery; with a rate of 800, 600 gives 0.75.
       float fTime     = (float)nChageMah / DefBattery.GetBaseChageBattery();
       int nHour       = (int)fTime;
       // The fraction of an hour becomes minutes: 0.75 gives 45, and 0 hours times 60 plus 45
       // gives 45, the number formatted into the text.
       int nMinitu     = (int)((fTime-nHour)*60.0f);
       strTime         = String.format(getString(R.string.text_nokori_yaku_minitus), (nHour*60)+nMinitu);
     } else {
       // Also covers being exactly at the target, not only above it.
       strTime = getString(R.string.text_nokori_0_minitus);
     }
     return strTime;
}

  	/***********************************************************************
	 * 概要　　　　 : リストの再設定をします.
	 * 引数　　　　 : なし
	 * 戻り値　　　 : なし
	 ***********************************************************************/
	public void ResetListView(){
	  // A fresh adapter over the current list; the list view drops its previous adapter.
	  m_adapAlarmInfo = new AdapterAlarmSetting(getActivity(), R.layout.row_alarm_setting, m_aryAlarmInfo);
	  m_lvAlarmSetting.setAdapter(m_adapAlarmInfo);
	}

	/**
	 * Left empty, so battery broadcasts do not refresh the time column while the view is shown.
	 */
	@Override
	public void BatteryInfoChange(){

	}

	// ****************************************************
	// * アダプタ
	// ****************************************************
	public class AdapterAlarmSetting extends ArrayAdapter<DocAlarmInfo> {
		/**
		 * Taken from the context once in the constructor and reused for every new row.
		 */
		private LayoutInflater m_inflater = null;
		/***********************************************************************
		 * 概要　　　　 : インスタンスを初期化します.
		 * 引数　　　　 : Context context, int textViewResourceId, ArrayList<DocAlarmInfo> objects
		 * 戻り値　　　 : なし
		 ***********************************************************************/
		public AdapterAlarmSetting(Context context, int textViewResourceId, ArrayList<DocAlarmInfo> objects) {
			super(context, textViewResourceId, objects);
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/***********************************************************************
		 * 概要　　　　 : 行のViewを返します.
		 * 引数　　　　 : int position 行のポジション
		 *            View convertView 再利用するView
		 *            ViewGroup parent 親のView
		 * 戻り値　　　 : View 行のView
		 ***********************************************************************/
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view has its child lookups cached in a ViewHolder tag, and
			// a reused view reads them back, which avoids findViewById on every bind.
			ViewHolder csHolder = null;
			if (convertView == null){
				// Inflated without a parent, so layout parameters set on the row's root are not
				// applied.
				convertView = m_inflater.inflate(R.layout.row_alarm_setting, null);
				csHolder = new ViewHolder();
				csHolder.llBackground = (LinearLayout)convertView.findViewById(R.id.llBackground);
				csHolder.tvJyudenPersent = (TextView)convertView.findViewById(R.id.tvJyudenPersent);
				csHolder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
				csHolder.ivSetting = (ImageView)convertView.findViewById(R.id.ivCheck);
				convertView.setTag(csHolder);
			} else {
				csHolder = (ViewHolder)convertView.getTag();
			}
			final DocAlarmInfo dDoc = getItem(position);
			if (dDoc != null){
				if (csHolder.tvJyudenPersent != null) csHolder.tvJyudenPersent.setText(dDoc.strJyudenPersent);
				if (csHolder.tvTime != null) csHolder.tvTime.setText(dDoc.strTime);

				// 設定アイコン.
				if (csHolder.ivSetting != null){
				  if(dDoc.bAlarmSetting) csHolder.ivSetting.setImageResource(R.drawable.check_on);
				  else                   csHolder.ivSetting.setImageResource(R.drawable.check_off);
					// The row's item is stored on the icon's tag, so the listener acts on the item
					// bound now even after the view is reused for another position.
					csHolder.ivSetting.setTag(dDoc);
					// A new listener is set on each bind, replacing the previous one on a reused
					// view.
					csHolder.ivSetting.setOnClickListener(new View.OnClickListener(){
						@Override
					  public void onClick(View v) {
							// Reads the tag rather than the outer dDoc, so it uses the item that
							// is bound when the icon is tapped.
							DocAlarmInfo dDoc = (DocAlarmInfo)v.getTag();
							// アラーム設定のON・OFFを行う.
							if(dDoc.bAlarmSetting){
								dDoc.bAlarmSetting = false;
								((ImageView)v).setImageResource(R.drawable.check_off);
							} else {
								dDoc.bAlarmSetting = true;
								((ImageView)v).setImageResource(R.drawable.check_on);
							}
							// セットした情報を保存.
							switch(dDoc.nID) {
  							case ALARM_INFO_ID_FULL: // 0
  							  mcsRPre.SetPreferencesBoolean("pre_key_alarm_full_chage", dDoc.bAlarmSetting);
  							 break;
  							case ALARM_INFO_ID_70:       // 1
  							  mcsRPre.SetPreferencesBoolean("pre_key_alarm_70_chage", dDoc.bAlarmSetting);
  							 break;
  							case ALARM_INFO_ID_50:            // 2
  							  mcsRPre.SetPreferencesBoolean("pre_key_alarm_50_chage", dDoc.bAlarmSetting);
  							 break;
  							case ALARM_INFO_ID_30:            // 3
  							  mcsRPre.SetPreferencesBoolean("pre_key_alarm_30_chage", dDoc.bAlarmSetting);
  							 break;
							}
						}
					});
				}
			}
			return convertView;
		}

		/***********************************************************************
		 * 概要　　　　　 : ポジションから背景のCorner判定を行います.
		 * 引数　　　　　 : int position 行のポジション
		 * 戻り値　　　　 : int 背景のリソースID
		 ***********************************************************************/
		public int GetBackgroundResorceID(int position){
			// Picks the first-row, last-row or middle-row background; with a single row, position
			// 0 matches the first test and gets the top-corner style.
			int nResorceID = 0;
			if(position == 0)	nResorceID = R.drawable.selector_menu_up_corner;
			else if(position == (getCount() - 1))	nResorceID = R.drawable.selector_menu_down_corner;
			else nResorceID = R.drawable.selector_menu_no_corner;
			return nResorceID;
	}

		 // ***************************************
		 // * Overrideメソッド
		 // ***************************************
		/***********************************************************************
		 * 概要　　　　 : 選択が可能か否か.
		 * 引数　　　　 : なし
		 * 戻り値　　　 : boolean true 選択可能 false 選択不可能.
		 ***********************************************************************/
		@Override
		public boolean isEnabled(int postion){
			// Rows are not selectable as list items; only taps on the check icon toggle an alarm.
			return false;
		}

	// ###########################################################
	// # ListView View Holder
	// ###########################################################
	private class ViewHolder{
		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		LinearLayout	llBackground = null;
		TextView  		tvJyudenPersent = null;
		TextView  		tvTime = null;
		ImageView  		ivSetting = null;
	}
	}
}
