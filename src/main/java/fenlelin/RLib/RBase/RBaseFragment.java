/*
 * Base fragment that shows ads and starts analytics tracking for its host activity. Subclasses
 * register ad slots with addAdView, each a view id plus ad URL, after onCreate has created the
 * list. In onStart a posted runnable either loads each ad into its LinearLayout inside mSelfView
 * or hides the slot, depending on mbAdVisible. mSelfView must be set before that runnable runs,
 * and onDestroy uses the same ids to release the ad views.
 */
package fenlelin.RLib.RBase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import fenlelin.RLib.RAd.RGoogleAnalyticsV2;
import fenlelin.RLib.RBase.Doc.DocAdInfo;
import fenlelin.RLib.RIgnis.RIgnisAdNetworkView3;

public class RBaseFragment extends Fragment {
	
	public Activity mcsActivity = null;
	public FragmentActivity mcsFragmentActivity = null;
	public Fragment mcsFragment = null;
	
	// 自身のView
	public View mSelfView = null;

	// AD系
	private ArrayList<DocAdInfo> maryAdInfo = null;
	private boolean mbAdVisible = true;

	// ハンドラ
	private Handler mhHandl = new Handler();

	// 広告情報追加
	public void addAdView(int viewid, String strAdURL) {
		// Precondition: call only after onCreate, because maryAdInfo is null until then.
		DocAdInfo dDoc = new DocAdInfo();
		dDoc.mnViewID = viewid;
		dDoc.mstrAdURL = strAdURL;
		dDoc.mcsAdView = new RIgnisAdNetworkView3(getActivity());
		maryAdInfo.add(dDoc);
		
	}

	// 広告表示のON/OFFを設定
	public void setAdVisible(boolean bAdVisible) {
		// Read only when onStart's posted runnable runs, so a change applies from the next start.
		mbAdVisible = bAdVisible;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		maryAdInfo = new ArrayList<DocAdInfo>();
		
		this.mcsActivity = getActivity();
		// Both fields hold the same activity.
		this.mcsFragmentActivity = getActivity();
		
		this.mcsFragment = this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// GoogleAnalytics
		RGoogleAnalyticsV2.StartTracking(this.mcsActivity);
		
		// Adview
		mhHandl.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs later on the handler's thread, after onStart has returned, so mSelfView and
				// the slot views must exist by then.
				for (DocAdInfo dDoc : maryAdInfo) {
					if (mbAdVisible) {
						dDoc.mcsAdView.DispAdNetwork(mcsActivity,
								(LinearLayout) mSelfView.findViewById(dDoc.mnViewID), dDoc.mstrAdURL);
					} else {
						mSelfView.findViewById(dDoc.mnViewID).setVisibility(View.GONE);
					}

				}
			}
		});		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		for (DocAdInfo dDoc : maryAdInfo) {

			// Adview
			if (dDoc.mcsAdView != null && dDoc.mcsAdView.getWebView() != null) {
				// Only slots whose ad view holds a web view are released; the others are skipped.
				dDoc.mcsAdView.onDestroy((LinearLayout) mSelfView.findViewById(dDoc.mnViewID));
			}
			
		}
		
	}


}
