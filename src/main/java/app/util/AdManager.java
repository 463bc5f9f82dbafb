/*
 * Keeps at most one cached interstitial ad in a static field, plus one helper instance that shows
 * the ad before opening one of four screens. showOrLoad shows a cached ad and attaches a
 * FullScreenCallback that opens the target later. With no ad cached, it starts a load through
 * AdLoadCallback and opens the target at once. AdLoadCallback and FullScreenCallback set or clear
 * the shared field.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityAddContactBlockList_crew;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivityWhatsAppAnnouncer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManager {
    /**
     * Null means no ad is ready; the load and full-screen callbacks set it or clear it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The only Interstitial instance, since its constructor is private.
     */
    public static final Interstitial instance = new Interstitial();

    public static final class Interstitial {
        private Interstitial() {
        }

        /**
         * With a loaded ad, the target screen opens only after dismissal or a failed show, through
         * FullScreenCallback. Without one, it requests a new ad and opens the target immediately.
         */
        public final void showOrLoad(Activity activity, int target) {
            InterstitialAd interstitialAd = AdManager.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                // The callback is attached only if the static field still holds an ad after show
                // returns.
                InterstitialAd interstitialAd2 = AdManager.interstitialAd;
                if (interstitialAd2 != null) {
                    interstitialAd2.setFullScreenContentCallback(new FullScreenCallback(activity, target));
                    return;
                }
                return;
            }
            AdManager.interstitialAd = null;
            loadAd(activity);
            launchTarget(activity, target);
        }

        public final void loadAd(Activity activity) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from a string resource. The result arrives later in
            // AdLoadCallback, so the current call never waits for it.
            InterstitialAd.load(activity, activity.getResources().getString(R.string.interstital_id), adRequest, new AdLoadCallback());
        }

        public final void launchTarget(Activity activity, int target) {
            Intent intent;
            // 1 opens ActivityCallAnnouncer, 2 ActivityColorCalling, 3 ActivityWhatsAppAnnouncer
            // and 4 ActivityAddContactBlockList_crew; any other number starts nothing.
            if (target != 1) {
                if (target != 2) {
                    if (target != 3) {
                        if (target == 4) {
                            intent = new Intent(activity, ActivityAddContactBlockList_crew.class);
                        } else {
                            return;
                        }
                    } else {
                        intent = new Intent(activity, ActivityWhatsAppAnnouncer.class);
                    }
                } else {
                    intent = new Intent(activity, ActivityColorCalling.class);
                }
            } else {
                intent = new Intent(activity, ActivityCallAnnouncer.class);
            }
            activity.startActivity(intent);
        }
    }
}
