/*
 * Stand-in for Google Mobile Ads (not served here): it serves no ads. Every load reports
 * a failure to its listener or callback, so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No native ad is ever delivered: the ad listener, if any, hears of the failure. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            LoadAdError.reportNoFill(adListener::onAdFailedToLoad);
        }
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored; the real builder uses them.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped, so no native ad ever arrives.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
