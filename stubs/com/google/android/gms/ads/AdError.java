/*
 * Stand-in for Google Mobile Ads (not served here): it serves no ads. Every load reports
 * a failure to its listener or callback, so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
