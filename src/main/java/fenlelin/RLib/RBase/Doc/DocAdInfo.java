package fenlelin.RLib.RBase.Doc;

import fenlelin.RLib.RIgnis.RIgnisAdNetworkView3;

/**
 * 画面に置く広告1枠の情報
 */
public class DocAdInfo {
	public int mnViewID = 0;						// 広告を入れる LinearLayout の ID
	public String mstrAdURL = "";					// 広告ページURL
	public RIgnisAdNetworkView3 mcsAdView = null;	// 広告View
	public boolean mbTrancelation = false;			// 背景透過
}
