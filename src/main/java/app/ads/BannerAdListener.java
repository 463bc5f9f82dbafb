/*
 * Reacts to the result of an ad load by swapping two views on the battery announcer activity. On
 * success the template view is shown and the placeholder text is hidden, and on failure the
 * reverse happens. Both callbacks read the activity's templateView and adPlaceText fields, which
 * NativeAdLoadedListener also assigns.
 */
package app.ads;

import android.util.Log;
import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {
   public final ActivityBatteryAnnouncer activity;
    public BannerAdListener(ActivityBatteryAnnouncer activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("adTest","failed : " + loadAdError.getMessage());


        // templateView may still be null, for example before any native ad has arrived, so it is
        // guarded. adPlaceText has no guard and must already be set when a callback fires.
        if (  activity.templateView!=null) {
            activity.templateView.setVisibility(View.GONE);
        }
        activity.adPlaceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded() {
       Log.d("adTest","loaded");
        if (  activity.templateView!=null) {
            activity.templateView.setVisibility(View.VISIBLE);
        }
        activity.adPlaceText.setVisibility(View.GONE);
    }
}
