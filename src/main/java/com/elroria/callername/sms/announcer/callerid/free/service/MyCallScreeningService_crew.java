/*
 * Screens incoming calls and rejects those the block list flags, but only while the
 * isBlockingEnabled preference is true. The caller's number comes from the call handle and is kept
 * in the static lastNumber. It is converted by AppUtils.toStoredNumber and then checked with
 * PhoneNumberChecker.isBlockedNumber. A rejected call is disallowed and rejected, and it still
 * produces a notification and a call-log entry.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.content.SharedPreferences;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.util.Log;

import app.contact.loader.PhoneNumberChecker;

import app.util.AppUtils;

public class MyCallScreeningService_crew extends CallScreeningService  {

    /**
     * Instance field reused for every screened call. It is set back to false after a rejection, so
     * it never stays true into the next call.
     */
    public boolean isBlocked = false;
    public PhoneNumberChecker blockChecker;
    public String resolvedNumber;

    /**
     * Static, so it is shared by every instance of the service. It holds the most recently
     * screened number, or null for a call without a handle.
     */
    public static String lastNumber;
    public SharedPreferences prefs;

    @Override
    public void onScreenCall(Call.Details callDetails) {

        // A withheld or unknown number comes without a handle. lastNumber is cleared first, so such
        // a call does not take the previous caller's number.
        lastNumber = null;
        // For a tel: handle the scheme-specific part is the caller's number; for example,
        // "tel:+15551234" gives "+15551234".
        if (callDetails.getHandle() != null && callDetails.getHandle().getSchemeSpecificPart() != null){

            String phonenumber = callDetails.getHandle().getSchemeSpecificPart();
            lastNumber = phonenumber;

            if (lastNumber != null) {
                // Preferences are read on every call, so switching blocking on or off applies from
                // the next screened call.
                prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
                if (prefs.getBoolean("isBlockingEnabled", false)){

                    blockChecker = new PhoneNumberChecker(this);

                    try {
                        if (phonenumber != null) {

                            resolvedNumber = AppUtils.toStoredNumber(phonenumber, this);

                            Log.d("blockTest", "num : " + resolvedNumber);

                            // Only a non-null result from AppUtils.toStoredNumber is checked against the block list.
                            if (resolvedNumber != null) {
                                isBlocked = blockChecker.isBlockedNumber(resolvedNumber);
                                if (isBlocked){
                                    // Disallow plus reject ends the call. Setting skipNotification
                                    // and skipCallLog to false means the rejected call still shows
                                    // a notification and is logged.
                                    CallResponse.Builder builder = new CallResponse.Builder();
                                    builder.setDisallowCall(true);
                                    builder.setRejectCall(true);
                                    builder.setSkipNotification(false);
                                    builder.setSkipCallLog(false);

                                    // Only blocked calls get a response from this method; any
                                    // other number returns without a call to respondToCall.
                                    respondToCall(callDetails, builder.build());

                                    isBlocked = false;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failing conversion or lookup is printed, and the call then gets no
                        // response from this method.
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
