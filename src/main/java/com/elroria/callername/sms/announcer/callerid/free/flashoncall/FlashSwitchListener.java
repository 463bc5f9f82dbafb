/*
 * Saves a flash-alert switch's new checked state as a boolean preference, choosing the key by
 * switchId and writing through the receiver's preferences with an asynchronous apply.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashoncall;

import android.widget.CompoundButton;

public final class FlashSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // 0 stores the caller flash alert, 1 the SMS flash alert
    public final int switchId;
    /**
     * Must be an ActivityFlashonCall whose preferences field is already set, since
     * onCheckedChanged casts it.
     */
    public final Object receiver;

    public FlashSwitchListener(int switchId, Object receiver) {
        this.switchId = switchId;
        this.receiver = receiver;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.switchId == 0) {
            ((ActivityFlashonCall) this.receiver).preferences.edit().putBoolean("flashAlertCaller", isChecked).apply();
        } else if (this.switchId == 1) {
            ((ActivityFlashonCall) this.receiver).preferences.edit().putBoolean("flashAlertSMS", isChecked).apply();
        } else {
            // Any switchId other than 0 or 1 throws a NullPointerException, as throwing null does
            // in Java.
            throw null;
        }
    }
}
