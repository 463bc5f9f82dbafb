/*
 * Stand-in for the hidden com.android.internal.telephony.ITelephony members that the SDK 35
 * jar lacks and the app calls through reflection on older releases: end the ringing call and
 * silence the ringer.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();

    void silenceRinger();
}
