/*
 * Holds one interstitial ad and one rewarded ad in static fields behind a lazily created shared
 * instance. Their unit ids come from string resources, and both start loading when getInstance
 * first creates the instance. Callers reach the ads through the getters, attach an interstitial
 * listener, and swap in a freshly loaded rewarded ad with reloadRewardedAd.
 */
package com.telvevan.simplecameradisable.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvevan.simplecameradisable.R;

public class AdsUtils {

    private static AdsUtils adsUtils;

    private static InterstitialAd mInterstitialAd;
    private static RewardedAd mFreeProRewardedAd;

    private AdsUtils() {}

    public static AdsUtils getInstance(Context context) {
        if (adsUtils == null){
            adsUtils = new AdsUtils();
            // This runs only when the instance is first created. A direct later call reuses any
            // existing ad objects but starts new loads for both.
            initAdsLoading(context);
        }

        return adsUtils;
    }

    public static void initAdsLoading(Context context) {
        if (mInterstitialAd == null){
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        }

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        if (mFreeProRewardedAd == null){
            mFreeProRewardedAd = new RewardedAd(context,
                    context.getResources().getString(R.string.rewarded_ads_full_screen));
        }
        // With a null callback, the result of this rewarded load is not reported to anyone.
        mFreeProRewardedAd.loadAd(new AdRequest.Builder().build(), null);
    }

    public RewardedAd getFreeProRewardedAd() {
        return mFreeProRewardedAd;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public void onSetListener(AdListener pListener) {
        // This needs mInterstitialAd to be non-null; after resetAds it stays null until
        // initAdsLoading runs again.
        mInterstitialAd.setAdListener(pListener);
    }

    public void resetAds() {
        mInterstitialAd = null;
    }

    public void reloadRewardedAd(RewardedAdLoadCallback pAdLoadCallback, Context context) {
        // A new RewardedAd replaces the held one, and pAdLoadCallback reports the outcome of that
        // new load.
        mFreeProRewardedAd = new RewardedAd(context,
                context.getResources().getString(R.string.rewarded_ads_full_screen));
        mFreeProRewardedAd.loadAd(new AdRequest.Builder().build(), pAdLoadCallback);

    }
}
