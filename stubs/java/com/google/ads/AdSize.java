// Stand-in for the AdMob SDK's AdSize (ad service). Own code written from the callers
// (RIgnisAdNetworkView*), not the vendor's.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mnWidth;
	final int mnHeight;

	private AdSize(int nWidth, int nHeight) {
		mnWidth = nWidth;
		mnHeight = nHeight;
	}
}
