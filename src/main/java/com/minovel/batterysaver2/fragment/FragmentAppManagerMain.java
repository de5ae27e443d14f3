/*
 * Lists the user-installed apps that have a launcher entry, with icon, label and storage size,
 * lets the user tick rows, and uninstalls the ticked apps one after another. onCreateView shows a
 * spinner and starts RAsyncGetPackageData, whose background pass GetPackageData fills m_aryAppInfo
 * and asks for each package's size by reflection. RAsyncDataCheck then repeats on the UI thread
 * until every entry has a size or the spinner is gone, sorts by code size and rebinds the list.
 * Uninstalls chain through UnInstallApplication and onActivityResult, with mDeleteApp carrying the
 * entry whose dialog is open.
 */
package com.minovel.batterysaver2.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.batterysaver2.R;
import com.minovel.batterysaver2.base.BaseFragment;
import com.minovel.batterysaver2.doc.DocAppInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fenlelin.RLib.RAd.RGoogleAnalytics;

public class FragmentAppManagerMain extends BaseFragment implements View.OnClickListener {

	/** インスタンス **/
	private static FragmentAppManagerMain instance = null;
	
	/** ルートビュー **/
	private View m_csView = null;
	
	/** パッケージリスト **/
	private ListView m_lvPackage = null;
	
	/** 該当データリスト **/
	private ArrayList<DocAppInfo> m_aryAppInfo = null;
	
	/** パッケージアダプター **/
	private AdapterPackageList m_adapPackage = null;

	/**
	 * Request code that onActivityResult matches to pick out the result of the uninstall dialog.
	 */
	private static int INTENT_UNINSTALL_REQUEST_CODE = 1;
	
	/** パッケージマネージャー **/
	private PackageManager m_csPackageManager = null;
			
	private int m_nDispSearchNo = 0;

	/**
	 * Spinner shown while sizes load. DissmissProgress sets it to null, and RAsyncDataCheck reads
	 * that null as the sign to stop queuing further passes.
	 */
	private ProgressDialog mprogressDialog = null;
	
	/**
	 * Kept so onDestroy can cancel the loading pass.
	 */
	private RAsyncGetPackageData mGetPackage = null;
	
	/**
	 * Latest size-check pass. Each unfinished pass replaces it with a new one, so onDestroy
	 * cancels the pass currently queued.
	 */
	private RAsyncDataCheck mDataCheck = null;

	/**
	 * Entry whose uninstall dialog is open. onActivityResult checks whether its package still
	 * exists and, if not, removes this same object from the list.
	 */
	private DocAppInfo mDeleteApp = null;

	/**
	 * Fires once, three seconds after the view is built, to force the spinner away even if some
	 * sizes never arrive; this also ends the RAsyncDataCheck loop.
	 */
	private Timer m_csTimer = null;

	/**
	 * コンストラクタ
	 */
	public FragmentAppManagerMain() {
		
	}
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate(savedInstanceState);

	}// onCreate()
	
	/**
	 * Returns one shared instance: the first call creates it, and later calls return that same
	 * object until Release clears the static field.
	 */
	public static FragmentAppManagerMain newInstance() {
		
		// 存在しない場合はインスタンス作成
		if( instance == null ) {
			
			instance = new FragmentAppManagerMain();
			
		}
		
		return instance;
		
	}// newInstance()

	/**
	 * インスタンス解放
	 */
	public static void Release() {
		
		instance = null;
		
	}// Release()
	
	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// ビューの取得
		m_csView = inflater.inflate(R.layout.fragment_app_manager_main, container, false);

		// A new list is made each time the view is built. The adapter, the size callbacks and both
		// async passes all work on this one object, which is only cleared and edited in place
		// afterwards.
		m_aryAppInfo = new ArrayList<DocAppInfo>();
		
		m_lvPackage = (ListView) m_csView.findViewById(R.id.lvPackage);	
		
		// Records a page view under the class name plus a fixed label.
		RGoogleAnalytics.AddPageView(getClass().getSimpleName() + "(アプリ管理)");
		
		m_csView.findViewById(R.id.ivUnInstall).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starts the uninstall of the first ticked app; onActivityResult then takes the
				// remaining ticked apps one at a time.
				UnInstallApplication();
				
			}
		});
		
		m_csView.findViewById(R.id.ivDeselect).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clears every tick and redraws through the adapter, which is first assigned in
				// ResetListView.
				for( int nIndex = 0; nIndex < m_aryAppInfo.size(); nIndex++ ) {
					
					DocAppInfo dDoc = m_aryAppInfo.get(nIndex);
					dDoc.m_bSelected = false;
					
				}
				
				m_adapPackage.notifyDataSetChanged();
				
			}
		});
		
		// The spinner cannot be cancelled by the user. It stays up until DissmissProgress runs:
		// after the sort, when the list is empty, from the timer, or in onDestroy.
		mprogressDialog = new ProgressDialog(mcsActivity);
        mprogressDialog.setMessage(mcsActivity.getString(R.string.text_data_get_tyuu));
        mprogressDialog.setIndeterminate(false);
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mprogressDialog.setCancelable(false);
        mprogressDialog.show();
		
		// GetPackageData runs on a background thread, and this task's onPostExecute starts the
		// first size check.
		mGetPackage = new RAsyncGetPackageData();
		mGetPackage.execute();
		
		//3秒後に読み込み中の画面は強引に消す
		m_csTimer = new Timer(false);
		     
		// The TimerTask runs on the Timer's own thread, not the UI thread. It cancels the timer so
		// it cannot fire again, then drops the spinner.
		m_csTimer.schedule(new TimerTask() {
		         @Override
		         public void run() {
		        	 
		        	 m_csTimer.cancel();
		        	 
		        	 DissmissProgress();
		        	 
		         }
		 }, 1000 * 3 );
		
		return m_csView;
		
	}// onCreateView()
	
	/**
	 * アプリケーションをアンインストール
	 */
	public boolean UnInstallApplication() {
		
		// Handles one app per call. It finds the first ticked entry in list order, unticks it,
		// keeps it in mDeleteApp and opens the system uninstall dialog, then returns true; it
		// returns false when nothing is ticked. For example, with three ticked apps, the button's
		// call and two calls from onActivityResult open three dialogs in turn, and a fourth call
		// returns false.
		boolean bUnInstall = false;
		
		for( int nIndex = 0; nIndex < m_aryAppInfo.size(); nIndex++ ) {
			
			DocAppInfo dDoc = m_aryAppInfo.get(nIndex);
			
			if( dDoc.m_bSelected == false ) {
				
				continue;
				
			}
			
			bUnInstall = true;
			
			mDeleteApp = dDoc;
			
			// Unticking before the dialog opens stops the chain from offering the same app again,
			// even if the user cancels its dialog.
			dDoc.m_bSelected = false;
			
			Intent intent = new Intent( Intent.ACTION_DELETE, Uri.fromParts("package", dDoc.getAppPackagename(), null) );
			// onActivityResult expects the answer under INTENT_UNINSTALL_REQUEST_CODE.
			mcsFragment.startActivityForResult(intent, INTENT_UNINSTALL_REQUEST_CODE );
			
			return bUnInstall;
			
		}
		
		return bUnInstall;
		
	}// UnInstallApplication()
	
	/**
	 * ListViewをリセットする
	 */
	public void ResetListView() {
		
		//アダプター作成
		m_adapPackage = new AdapterPackageList(mcsActivity, R.layout.row_package_list, m_aryAppInfo);
		// A new adapter is built over the same m_aryAppInfo each time, so a sort or removal done
		// in place shows after this call.
		m_lvPackage.setAdapter(m_adapPackage);
		// Rows are disabled through isEnabled, so this listener is reached only through
		// ItemOnClickListener. It calls performItemClick with the check image as the view, the row
		// position from the image's tag and the image's id as the id, which is why id is compared
		// with R.id.ivSelectied.
		m_lvPackage.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			/* (非 Javadoc)
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				DocAppInfo dApp = m_aryAppInfo.get(position);
				
				if( id == R.id.ivSelectied ) {
					
					if( dApp.m_bSelected ) {
						
						dApp.m_bSelected = false;
						
					} else {
						
						dApp.m_bSelected = true;
						
					}
					
					// The tapped image is redrawn directly, so the row updates without rebinding
					// the whole list.
					if( dApp.m_bSelected ) {
						
						((ImageView)view).setImageResource(R.drawable.check_on);
						
					} else {
						
						((ImageView)view).setImageResource(R.drawable.check_off);
						
					}
					
				}
				
			}
			
		});
		
		m_adapPackage.notifyDataSetChanged();
		m_adapPackage.notifyDataSetInvalidated();
		
	}// ResetListView()
	
	/**
	 * パッケージのデータを取得
	 */
	public void GetPackageData() {
		
		//パッケージの取得
		m_csPackageManager = mcsActivity.getPackageManager();
		
		// Matches the activities shown in the launcher. Apps without one are never listed, and an
		// app with two launcher activities yields two entries.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List< ResolveInfo > appInfoList = m_csPackageManager.queryIntentActivities(intent, 0);
		
		m_aryAppInfo.clear();
		
		DocAppInfo dApp;
		
		for( int nIndex = 0; nIndex < appInfoList.size(); nIndex++ ) {
			
			boolean bAdd = true;
			
			ResolveInfo csAppInfo = appInfoList.get(nIndex);
			ApplicationInfo csApplicationInfo = null;
			
			try {
				
				// Looks the app up to read its flags. If the lookup throws, bAdd is cleared and no
				// entry is made for it.
				csApplicationInfo = m_csPackageManager.getApplicationInfo(csAppInfo.activityInfo.packageName, 0);
				
				// System apps and this app itself are skipped entirely: continue bypasses both the
				// entry and the size request.
				if( (csApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					
					continue;
					
				}
				else if( csApplicationInfo.packageName.equals(mcsActivity.getPackageName()) ) {
				    
					continue;
					
				}
				
				
			} catch (PackageManager.NameNotFoundException e) {

				bAdd = false;

				e.printStackTrace();

			}catch(Exception e) {
				
				bAdd = false;
				
				e.printStackTrace();
				
			}

			if( bAdd ) {

				dApp = new DocAppInfo();

				dApp.setResoloveInfo(csAppInfo, m_csPackageManager);

				m_aryAppInfo.add(dApp);

			}
			
			// This runs even when bAdd is false; if the lookup threw, csApplicationInfo is still
			// null, and the NullPointerException caught below skips the size request.
			try {
				
				// getPackageSizeInfo is found on the PackageManager's runtime class. Each failure
				// caught below is only logged and leaves that entry without a size.
				Method getPackageSizeInfo = m_csPackageManager.getClass().getMethod(
						"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				
				// Reflective call; the observer runs at once or later, possibly on another thread, and
				// looks its entry up by package name because list positions can shift. Each entry asks
				// once, so each answer fills the first entry of that package still without a size.
				getPackageSizeInfo.invoke(m_csPackageManager, csApplicationInfo.packageName,
						new IPackageStatsObserver.Stub() {
							
                            public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                            	
                            	// May be called off the UI thread; the list backs the adapter, so it is changed
                            	// on the UI thread only, and the adapter is told of a removal. The name is
                            	// read first: an answer without stats, as Android 8 and later give at once,
                            	// throws here inside the invoke, and the entry is left without a size.
                            	final String strPackageName = pStats.packageName;
                            	mcsActivity.runOnUiThread(new Runnable() {
                            		public void run() {
                            			for( int nIndex = 0; nIndex < m_aryAppInfo.size(); nIndex++ ) {
                            				
                            				DocAppInfo dDoc = m_aryAppInfo.get(nIndex);
                            				
                            				if( dDoc.m_bSizeGetSumi == false && dDoc.m_csResoloveInfo.activityInfo.packageName.equals( strPackageName ) ) {
                            					
                            					dDoc.m_bSizeGetSumi = true;
                            					
                            					// Code size alone decides removal here and the order
                            					// in the later sort; data size is only added to the
                            					// shown total.
                            					dDoc.m_nSize = pStats.codeSize;
                            					dDoc.m_nDataSize = pStats.dataSize;
                            					
                            					if( dDoc.m_nSize <= 0 ) {
                            						
                            						// An entry with no code size is dropped, and the
                            						// break right after stops the loop from walking the
                            						// shifted indices.
                            						m_aryAppInfo.remove(nIndex);
                            						
                            						if( m_adapPackage != null ) {
                            							
                            							m_adapPackage.notifyDataSetChanged();
                            							
                            						}
                            						
                            					}
                            					
                            					break;
                            					
                            				}
                            				
                            			}
                            		}
                            	});
                            	
                            }
						}
				);
				
			} catch (NoSuchMethodException e) {

				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InvocationTargetException e) {

				e.printStackTrace();
			} catch (NullPointerException e) {

				e.printStackTrace();
			}
			
		}
		
		// With nothing listed, the spinner is dropped here, on the background thread, before any
		// size check runs.
		if( m_aryAppInfo.size() <= 0 ) {
			
			this.DissmissProgress();
			
		}
		
		return;
		
	}// GetPackageData() 

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult(requestCode, resultCode, data);

		// インテントリクエスト・コードのチェック
	    if ( INTENT_UNINSTALL_REQUEST_CODE == requestCode ) {

	    	// Checks the package again. A failed lookup means the app is gone, so its entry is
	    	// removed; if the app is still installed, for example because the user cancelled, the
	    	// entry stays in the list, unticked.
	    	ApplicationInfo csApplicationInfo = null;
	    	
	    	boolean bDelete = false;
	    	
	    	try {
				
				csApplicationInfo = m_csPackageManager.getApplicationInfo(mDeleteApp.m_csResoloveInfo.activityInfo.packageName, 0);
				
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
				
				bDelete = true;

			}catch( IndexOutOfBoundsException e1) {
	    		
	    		e1.printStackTrace();
	    		
	    		bDelete = true;
	    		
	    	}catch(Exception e) {
				
				e.printStackTrace();
				
				bDelete = true;
				
			}
			
			if( bDelete || csApplicationInfo == null ) {
				
				try {
					
					// The entry recorded before the dialog is removed, wherever the list has
					// moved it meanwhile.
					m_aryAppInfo.remove(mDeleteApp);
					
				}catch(IndexOutOfBoundsException e) {};
				
			}
			
			//アプリケーションアンインストールリストがない場合リストビューリセット
			if( UnInstallApplication() == false ) {
			
				// Reached only once no ticked entries remain, and this rebind shows every removal
				// made during the chain. While ticked entries remain, UnInstallApplication has
				// already opened the next dialog instead.
				ResetListView();
				
			}
			
	    }
		
	}// onActivityResult()
	
	/**
	 * パッケージリスト表示用アダプタ
	 */
	public class AdapterPackageList extends ArrayAdapter< DocAppInfo > {
		
		/** インフレータ **/
		private LayoutInflater m_inflater = null;
		
		/**
		 * コンストラクタ
		 */
		public AdapterPackageList( Context context, int textViewResourceId, ArrayList< DocAppInfo > objects ) {
			
			// The adapter reads the list it is given directly, so edits to m_aryAppInfo show after
			// notifyDataSetChanged.
			super( context, textViewResourceId, objects);
				
			m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}// AdapterPackageList()
		
		/* (非 Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {

			ViewHolder csHolder;
			
			//ビューがNULLかどうか
			if ( convertView == null ) {
				
				convertView = m_inflater.inflate(R.layout.row_package_list, null);
				
				csHolder = new ViewHolder();
				
				csHolder.ivAppIcon = (ImageView)convertView.findViewById(R.id.ivAppIcon);
				csHolder.tvPackageName = (TextView)convertView.findViewById(R.id.tvPackageName);
				csHolder.tvAppName = (TextView)convertView.findViewById(R.id.tvAppName);
				csHolder.ivSelected = (ImageView)convertView.findViewById(R.id.ivSelectied);
				// The position tag is rewritten on every bind, for new and recycled rows alike,
				// because ItemOnClickListener reads it to tell the list which row was tapped.
				csHolder.ivSelected.setTag(Integer.valueOf(position));
								
				convertView.setTag(csHolder);

			}
			else {
				
				csHolder = (ViewHolder) convertView.getTag();
				csHolder.ivSelected.setTag(Integer.valueOf(position));
				
			}
			
			DocAppInfo dAppInfo = getItem(position);
			
			if( dAppInfo != null ) {
				
				if( csHolder.ivAppIcon != null ) {
					
					csHolder.ivAppIcon.setImageDrawable(dAppInfo.getAppIcon(m_csPackageManager));
					
				}
				
				if( csHolder.tvPackageName != null ) {
					
					// Shows code size plus data size once a size is known. For example, m_nSize
					// 10,000,000 and m_nDataSize 2,000,000 show 12,000,000 bytes as formatted by
					// Formatter, while an m_nSize of 0 hides the field.
					if( dAppInfo.m_nSize != 0 ) {
						
						csHolder.tvPackageName.setVisibility(View.VISIBLE);
						
						csHolder.tvPackageName.setText( Formatter.formatFileSize(mcsActivity, dAppInfo.m_nSize + dAppInfo.m_nDataSize ) );
						
					} else {
						
						csHolder.tvPackageName.setVisibility(View.GONE);
						
					}
					
				}
				
				if( csHolder.tvAppName != null ) {
					
					csHolder.tvAppName.setText(dAppInfo.getAppLabel(m_csPackageManager));
					
				}
				
				if( csHolder.ivSelected != null ) {
					
					if( dAppInfo.m_bSelected ) {
						
						csHolder.ivSelected.setImageResource(R.drawable.check_on);
						
					} else {
						
						csHolder.ivSelected.setImageResource(R.drawable.check_off);
						
					}
					
					// A new listener is attached on each bind; it holds no state, because the
					// position comes from the view's tag.
					csHolder.ivSelected.setOnClickListener(new ItemOnClickListener());
					
				}
				
			}
			
			return convertView;
			
		}
		
		/**
		 * チェックボックスクリックリスナ(インナークラス)
		 */
		private class ItemOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {

				// Passes the tap on as an item click carrying the image's id, which is the only id
				// onItemClick acts on.
				m_lvPackage.performItemClick(v, (Integer)v.getTag(), v.getId());
				
			}
			
		}
		
		@Override
		public boolean isEnabled( int postion ) {
			
			// Every row is disabled, so taps on the row body do nothing, and selection goes
			// through the check image alone.
			return false;
			
		}// isEnabled()
		
		
		/**
		 * ビューアダプターホルダー
		 */
		private class ViewHolder {
			
			/** アプリアイコン **/
			ImageView ivAppIcon = null;
			
			/** アプリサイズ表示 **/
			TextView tvPackageName = null;
			
			/** アプリ表示名 **/
			TextView tvAppName = null;
			
			//選択表示
			ImageView ivSelected = null;
			
		}// ViewHolder
		
	}// AdapterPackageList

	/**
	 * Required by the interface but left empty; the buttons set up in onCreateView have their own
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * ダイアログを消す
	 */
	public void DissmissProgress() {
		
		// Can be called more than once: the null check turns later calls into no-ops. The null
		// left behind also stops RAsyncDataCheck from queuing another pass.
		if( mprogressDialog != null ) {
			
			mprogressDialog.dismiss();
			
		}
		
		mprogressDialog = null;
		
	}// DissmissProgress()
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if( mGetPackage != null ) {
			
			// cancel(false) lets a running background pass finish but keeps its onPostExecute from
			// running, so no further check gets started.
			mGetPackage.cancel(false);
			
		}
		
		if( mDataCheck != null ) {
			
			mDataCheck.cancel(false);
			
		}
		
		this.DissmissProgress();
		
		if( m_csTimer != null ) {
			
			// Drops the pending three-second task if the fragment is destroyed before it fires.
			m_csTimer.cancel();
			m_csTimer = null;
			
		}
		
	}
	
	/**
	 * One pass of the size check. doInBackground does no work, so each pass just defers the test
	 * to a later turn of the UI thread, where onPostExecute looks for any entry still without a
	 * size.
	 */
	public class RAsyncDataCheck extends AsyncTask<String, Void, Integer> {
		////////////////////////////////////////////////////////////////////////////////
		//     前処理
		////////////////////////////////////////////////////////////////////////////////
		protected void onPreExecute() {
		}

		////////////////////////////////////////////////////////////////////////////////
		//     非同期処理
		////////////////////////////////////////////////////////////////////////////////
		protected Integer doInBackground( String... params ) {
			
			return 0;
			
		}

		////////////////////////////////////////////////////////////////////////////////
		//     後処理  (サイズ取得が済んでいればソート、未完了なら再チェック)
		////////////////////////////////////////////////////////////////////////////////
		protected void onPostExecute( Integer result ) {
			
			if( isCancelled() == true ) return;
			
			boolean bDataAllGet = true;
			
			for( int nIndex = 0; nIndex < m_aryAppInfo.size(); nIndex++ ) {
				
				DocAppInfo dDoc = m_aryAppInfo.get(nIndex);
				
				if( dDoc.m_bSizeGetSumi == false ) {
					
					bDataAllGet = false;
					break;
					
				}
				
			}
			
			if( bDataAllGet ) {
				
				//サイズでソートする
				Collections.sort(m_aryAppInfo, new Comparator<DocAppInfo>()
		        {
		            @Override
		            public int compare(DocAppInfo o1, DocAppInfo o2) {
		            	
		               long nRet = 0;
	            	   
	               	   // Larger code size sorts first. Only the sign of the long difference is
	               	   // returned, so sizes far apart still compare right.
	               	   nRet = o2.m_nSize - o1.m_nSize ;
	
	               	   return Long.signum(nRet);
	               
		            }
		        });
				
				DissmissProgress();
				
			} 
			else {
				
				// While the spinner is up, another pass is queued. Once the spinner has been
				// dismissed, for example by the timer, checking stops and the list keeps its load
				// order.
				if( mprogressDialog != null ) {

					mDataCheck = new RAsyncDataCheck();
					mDataCheck.execute();
					
				}
				
			}
			
			// Rebinding after every pass shows the sizes and removals that have arrived since the
			// last pass, even while the check is still waiting.
			ResetListView();
			
		}

		////////////////////////////////////////////////////////////////////////////////
		//     途中経過表示
		////////////////////////////////////////////////////////////////////////////////
		protected void onProgressUpdate( Integer... progress ) {
		}

		////////////////////////////////////////////////////////////////////////////////
		//    キャンセル
		////////////////////////////////////////////////////////////////////////////////
		protected void onCancel( Integer result ) {
		}
		
	}// RAsyncDataCheck
	
	/**
	 * Runs GetPackageData off the UI thread, then starts the first RAsyncDataCheck from
	 * onPostExecute on the UI thread.
	 */
	public class RAsyncGetPackageData extends AsyncTask<String, Void, Integer> {
		////////////////////////////////////////////////////////////////////////////////
		//     前処理
		////////////////////////////////////////////////////////////////////////////////
		protected void onPreExecute() {
		}

		////////////////////////////////////////////////////////////////////////////////
		//     非同期処理  (パッケージ情報を取得する)
		////////////////////////////////////////////////////////////////////////////////
		protected Integer doInBackground( String... params ) {
			
			GetPackageData();
	
			return 0;
			
		}

		////////////////////////////////////////////////////////////////////////////////
		//     後処理  (取得状況のチェックを開始)
		////////////////////////////////////////////////////////////////////////////////
		protected void onPostExecute( Integer result ) {
			
			if( isCancelled() == true ) return;
			
			mDataCheck = new RAsyncDataCheck();
			mDataCheck.execute();
			
		}

		////////////////////////////////////////////////////////////////////////////////
		//     途中経過表示
		////////////////////////////////////////////////////////////////////////////////
		protected void onProgressUpdate( Integer... progress ) {
		}

		////////////////////////////////////////////////////////////////////////////////
		//    キャンセル
		////////////////////////////////////////////////////////////////////////////////
		protected void onCancel( Integer result ) {
		}
		
	}// RAsyncGetPackageData



}// FragmentAppManagerMain
