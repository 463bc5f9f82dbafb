/*
 * Stores the result of an interstitial load in the shared static AdManager.interstitialAd, which
 * showOrLoad reads. A failure clears the field, so the next showOrLoad loads again and opens its
 * target directly.
 */
package app.util;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    @Override // app.util.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("InterAdTesting", loadAdError.getMessage());
        AdManager.interstitialAd = null;
    }

    @Override // app.util.AdLoadCallback
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdManager.interstitialAd = interstitialAd;
        Log.d("InterAdTesting", "onAdLoaded");
    }
}
