/*
 * Fills a caller-supplied LinearLayout with one kind of banner, chosen by an integer constant. The
 * banner is either an AdMob view using ADMOB_PUBLISHER_ID from the app's manifest meta-data, or an
 * RWebView that loads a URL with one of two web view clients. DispAdNetwork is the only public
 * entry: it checks connectivity through RDeviceManager, clears earlier children, makes the layout
 * visible and dispatches. When offline, or for an unknown kind, the layout is set to GONE. All
 * members are static, so nothing is kept between calls.
 */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RView.RWebView;

public class RIgnisAdNetworkView {
	/**
	 * These three values are the only kinds DispAdNetwork displays; any other int hides the
	 * layout.
	 */
	public static final int ADNETWORK_KIND_ADMOB = 0;
	public static final int ADNETWORK_KIND_WEBVIEW = 1;
	public static final int ADNETWORK_KIND_IGNS_APPBANNER = 2;
	
	/**
	 * 広告表示を呼び出すIF
	 */
	public static void DispAdNetwork(final Activity csActivity, final LinearLayout llAdView, final int nAdNetworkKind, final String strWebURL) {
		if (RDeviceManager.isNetWorkConnected(csActivity)) {
			if (llAdView != null) {
				// 呼び出し元画面から一時変数で広告View領域を保持している場合は、強制的にクリアをかける
				if (llAdView.getChildCount() > 0) {
					llAdView.removeAllViews();
				}
				llAdView.setVisibility(View.VISIBLE);
			}
			switch (nAdNetworkKind) {
				case ADNETWORK_KIND_ADMOB:
					// AdMob
					DispAdmob(csActivity, llAdView);
					break;
				case ADNETWORK_KIND_WEBVIEW:
					// メッセージView
					DispWebView(csActivity, llAdView, strWebURL);
					break;
				case ADNETWORK_KIND_IGNS_APPBANNER:
					// IGNS AppBanner
					DispAppBanner(csActivity, llAdView, strWebURL);
					break;
				default:
					// 非表示
					llAdView.setVisibility(View.GONE);
					break;
			}
		}
		else {
			llAdView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reports whether a kind has what it needs: a non-empty AdMob id for kind 0, or a non-empty
	 * URL for both web kinds.
	 */
	private static boolean IsAdNetworkCheck(final Activity csActivity, final int nAdNetworkKind, final String strWebURL) {
		boolean bDisp;
		
		switch (nAdNetworkKind) {
			case ADNETWORK_KIND_ADMOB:
				bDisp = IsAdmob(csActivity);
				break;
			case ADNETWORK_KIND_WEBVIEW:
				bDisp = IsWebView(strWebURL);
				break;
			case ADNETWORK_KIND_IGNS_APPBANNER:
				bDisp = IsWebView(strWebURL);
				break;
			default:
				bDisp = false;
				break;
		}
		
		return bDisp;
	}
	
	/**
	 * Returns false when the package lookup fails, the manifest has no meta-data bundle, or the
	 * key is absent (the last two surface as a caught NullPointerException). Returns true only for
	 * an id of length one or more.
	 */
	private static boolean IsAdmob(final Activity csActivity) {
		final PackageManager pm = csActivity.getPackageManager();
		try {
			ApplicationInfo appliInfo = pm.getApplicationInfo(csActivity.getPackageName(), PackageManager.GET_META_DATA);
			String strID = appliInfo.metaData.getString("ADMOB_PUBLISHER_ID");
			
			if (0 < strID.length()) {
				return true;
			}
			else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			return false;
		}
	}
	
	/**
	 * The URL must be non-null; an empty string gives false.
	 */
	private static boolean IsWebView(final String strURL) {
		boolean bRt;
		if (0 < strURL.length()) {
			bRt = true;
		}
		else {
			bRt = false;
		}
		
		return bRt;
	}
	
	private static void DispAdmob(final Activity csActivity, final LinearLayout llAdView) {
		final PackageManager pm = csActivity.getPackageManager();
		try {
			ApplicationInfo appliInfo = pm.getApplicationInfo(csActivity.getPackageName(), PackageManager.GET_META_DATA);
			
			// If the package lookup fails, the catch leaves the layout empty but still VISIBLE,
			// because DispAdNetwork has already shown it.
			AdView adview = new AdView(csActivity, AdSize.BANNER, appliInfo.metaData.getString("ADMOB_PUBLISHER_ID"));
	        llAdView.addView(adview);
	        final AdRequest request = new AdRequest();
	        adview.loadAd(request);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	/**
	 * The two web kinds differ only in their client: RIgnisAdWebViewClient here and
	 * RIgnisAdWebViewClient2 for the app banner. Each client is attached after loadUrl has
	 * started.
	 */
	private static void DispWebView(final Activity csActivity, final LinearLayout llAdView, final String strWebURL) {
		RWebView rwvAdNetwork = new RWebView(csActivity, 0);
		rwvAdNetwork.SetVerticalScrollBar(WebView.GONE);
		rwvAdNetwork.SetHorizontalScrollbar(WebView.GONE);
		llAdView.addView(rwvAdNetwork.getView());
		rwvAdNetwork.getWebView().loadUrl(strWebURL);
		rwvAdNetwork.getWebView().setWebViewClient(new RIgnisAdWebViewClient(rwvAdNetwork.getWebView(), csActivity));
	}
	
	private static void DispAppBanner(Activity csActivity, LinearLayout llAdView, String strWebURL) {
		RWebView rwvAdNetwork = new RWebView(csActivity, 0);
		rwvAdNetwork.SetVerticalScrollBar(WebView.GONE);
		rwvAdNetwork.SetHorizontalScrollbar(WebView.GONE);
		llAdView.addView(rwvAdNetwork.getView());
		rwvAdNetwork.getWebView().loadUrl(strWebURL);
		rwvAdNetwork.getWebView().setWebViewClient(new RIgnisAdWebViewClient2(rwvAdNetwork.getWebView(), csActivity));
	}
}
