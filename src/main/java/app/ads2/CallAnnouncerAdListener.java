/*
 * Reacts to ad load results for the call announcer screen by switching the ad template and a
 * placeholder text in opposite directions and logging each outcome. The template may still be null
 * if the native ad callback has not run yet, so it is checked first. The placeholder is used
 * without a check, so it must already be set when either callback fires.
 */
package app.ads2;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class CallAnnouncerAdListener extends AdListener {

    public final ActivityCallAnnouncer announcer;

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("adTest", "failed : " + loadAdError.getMessage());
        TemplateView templateView = announcer.templateView;
        if (templateView != null) {
            templateView.setVisibility(View.GONE);
        }

        TextView adPlaceText = announcer.adPlaceText;
        adPlaceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded() {
        Log.d("adTest", "loaded");
        TemplateView templateView = announcer.templateView;
        if (templateView != null) {
            templateView.setVisibility(View.VISIBLE);
        }

        TextView adPlaceText = announcer.adPlaceText;
        adPlaceText.setVisibility(View.GONE);
    }

    public CallAnnouncerAdListener(ActivityCallAnnouncer announcer) {
        this.announcer = announcer;
    }


}
