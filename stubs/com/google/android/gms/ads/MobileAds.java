/*
 * Stand-in for Google Mobile Ads (not served here): it serves no ads. Every load reports
 * a failure to its listener or callback, so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, not later as the real SDK does.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static String getVersion() {
        return "stand-in";
    }
}
