/*
 * Switches the add-manual announcer screen between its ad template and a placeholder text,
 * depending on how an ad load ends. On success the template is shown and the placeholder hidden.
 * On failure the reverse happens, and the error message is logged. Both views are read from the
 * activity, so they must be assigned before either callback fires.
 */
package app.ads2;

import android.util.Log;
import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityAddManualAnnouncerList_crew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AnnouncerAdListener extends AdListener {

    public final ActivityAddManualAnnouncerList_crew activity;

    @Override
    public void onAdClicked() {
        super.onAdClicked();

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("adTest", "failed : " + loadAdError.getMessage());
        activity.templateView.setVisibility(View.GONE);
        activity.adPlaceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded() {
        Log.d("adTest", "loaded");
        activity.templateView.setVisibility(View.VISIBLE);
        activity.adPlaceText.setVisibility(View.GONE);
    }


    public AnnouncerAdListener(ActivityAddManualAnnouncerList_crew activity) {
        this.activity = activity;
    }
}
