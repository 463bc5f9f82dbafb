/*
 * Stand-in for Google Mobile Ads (not served here): it serves no ads. Every load reports
 * a failure to its listener or callback, so the app's no-ad paths run.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
