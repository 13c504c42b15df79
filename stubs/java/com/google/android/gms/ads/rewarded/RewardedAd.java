/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

	public RewardedAd(Context context, String adUnitId) {
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(
					() -> callback.onRewardedAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL)));
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show(Activity activity, RewardedAdCallback callback) {
	}
}
