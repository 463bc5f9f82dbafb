/*
 * Reacts to the full-screen events of a shown interstitial. The dismissed, failed-to-show and
 * shown events each clear AdManager.interstitialAd, so a shown ad is not offered again. Dismissal
 * preloads the next ad and opens the target. A failed show hands the target to
 * AdManager.instance.launchTarget. A click only logs.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityAddContactBlockList_crew;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivityWhatsAppAnnouncer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Opens the target screen once the interstitial closes or fails to show; target uses the same 1
 * to 4 numbering as AdManager.launchTarget.
 */
public final class FullScreenCallback extends FullScreenContentCallback {
    /**
     * Used both as the Context for the next ad load and to start the target screen.
     */
    public final Activity activity;
    public final int target;

    public FullScreenCallback(Activity activity, int target) {
        this.activity = activity;
        this.target = target;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdClicked() {
        super.onAdClicked();
        Log.d("InterAdTesting", "The ad clicked.");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null;
        // Preload the next interstitial, then open the screen the ad was shown for
        Activity activity = this.activity;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts loading the next ad; its result lands in AdManager.interstitialAd through
        // AdLoadCallback.
        InterstitialAd.load(activity, activity.getResources().getString(R.string.interstital_id), adRequest, new AdLoadCallback());
        Intent intent;
        // Uses the same mapping as launchTarget, written out inline. A target outside 1 to 4 opens
        // nothing, but the dismissal is still logged.
        if (target != 1) {
            if (target != 2) {
                if (target != 3) {
                    if (target == 4) {
                        intent = new Intent(activity, ActivityAddContactBlockList_crew.class);
                        activity.startActivity(intent);
                    }
                } else {
                    intent = new Intent(activity, ActivityWhatsAppAnnouncer.class);
                    activity.startActivity(intent);
                }
            } else {
                intent = new Intent(activity, ActivityColorCalling.class);
                activity.startActivity(intent);
            }
        } else {
            intent = new Intent(activity, ActivityCallAnnouncer.class);
            activity.startActivity(intent);
        }
        Log.d("InterAdTesting", "The ad was dismissed.");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show opens the target at once; the next showOrLoad requests a new ad.
        Log.d("InterAdTesting", "The ad failed to show.");
        AdManager.interstitialAd = null;
        AdManager.instance.launchTarget(this.activity, this.target);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // Clearing the field at show time means a showOrLoad during display finds no ad, loads a
        // new one and opens its target directly.
        AdManager.interstitialAd = null;
        Log.d("InterAdTesting", "The ad was shown.");
    }
}
