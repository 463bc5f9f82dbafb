/*
 * Switches the ad area between the native template and a placeholder text, depending on whether
 * the ad load succeeded or failed, and logs each outcome.
 */
package app.blocklist.ads;

import android.util.Log;
import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityAddManualBlocklist_crew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class BlocklistAdListener extends AdListener {

    public final ActivityAddManualBlocklist_crew activity;

    public BlocklistAdListener(ActivityAddManualBlocklist_crew activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("adTest", "failed : " + loadAdError.getMessage());
        // templateView and adPlaceText are read from the activity, so they must already be
        // assigned; BlocklistAdLoader assigns them when an ad arrives.
        activity.templateView.setVisibility(View.GONE);
        activity.adPlaceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded() {
        Log.d("adTest", "loaded");
        activity.templateView.setVisibility(View.VISIBLE);
        activity.adPlaceText.setVisibility(View.GONE);

    }
}
