// Stand-in for the AdMob SDK's AdRequest (ad service). Own code written from the callers
// (RIgnisAdNetworkView*), not the vendor's. A request carries nothing: the callers set nothing.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
