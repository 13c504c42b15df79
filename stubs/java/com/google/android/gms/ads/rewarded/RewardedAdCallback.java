/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
	public void onRewardedAdOpened() {
	}

	public void onRewardedAdClosed() {
	}

	public abstract void onUserEarnedReward(RewardItem reward);

	public void onRewardedAdFailedToShow(AdError adError) {
	}
}
