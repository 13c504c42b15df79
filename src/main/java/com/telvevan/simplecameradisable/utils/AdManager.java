/*
 * Wraps one interstitial ad: the constructor sets its unit id from a string resource, installs a
 * forwarding listener and starts the first load. The forwarding listener passes each ad event to
 * an optional external listener and, on close, also starts a new load. Events that arrive while no
 * external listener is set are dropped.
 */
package com.telvevan.simplecameradisable.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telvevan.simplecameradisable.R;

public class AdManager {

    private InterstitialAd iInterstitialAd;
    private AdListener iExternalListener;

    public AdManager(Context context) {

        iInterstitialAd = new InterstitialAd(context);
        iInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));

        // The listener is installed before loadAd so that the outcome of this first load already
        // reaches it.
        iInterstitialAd.setAdListener(new MainInterstitialAdListener());
        iInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Each override checks iExternalListener at the moment of the event, so a listener set or
     * replaced later still receives every event from then on.
     */
    private class MainInterstitialAdListener extends AdListener {

        @Override
        public void onAdClicked() {

            if(iExternalListener != null) {
                iExternalListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {

            if(iExternalListener != null) {
                iExternalListener.onAdClosed();
            }

            // A new request starts after the external listener has seen the close, so a later
            // showInterstitialAd finds an ad loaded or loading.
            iInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int i) {
            if(iExternalListener != null) {
                iExternalListener.onAdFailedToLoad(i);
            }
        }

        @Override
        public void onAdImpression() {
            if(iExternalListener != null) {
                iExternalListener.onAdImpression();
            }
        }

        @Override
        public void onAdLeftApplication() {
            if(iExternalListener != null) {
                iExternalListener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdLoaded() {
            if(iExternalListener != null) {
                iExternalListener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            if(iExternalListener != null) {
                iExternalListener.onAdOpened();
            }
        }
    }

    public void setListener(AdListener pListener) {

        // Passing null stops forwarding; the ad and its reload cycle keep running.
        iExternalListener = pListener;
    }


    public void showInterstitialAd() {

        // Only a loaded ad is shown. Otherwise the method starts a request unless one is already
        // in flight, so an early call shows nothing and only prepares the next one.
        if(iInterstitialAd.isLoaded()) {
            iInterstitialAd.show();
        } else if(!iInterstitialAd.isLoading()) {
            iInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
