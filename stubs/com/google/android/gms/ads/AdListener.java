package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (the ad library is not served here). The stand-in ads
 * call onAdLoaded when a request is given to them.
 */
public abstract class AdListener {
	public void onAdLoaded() {}

	public void onAdClosed() {}
}
