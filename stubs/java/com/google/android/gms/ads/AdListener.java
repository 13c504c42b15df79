/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClicked() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdImpression() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
