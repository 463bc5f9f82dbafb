/*
 * Receives a loaded native ad for the call announcer screen and hands it to the screen's template
 * view. Any ad the activity already held is destroyed first, so only one is kept at a time. The
 * new ad, the template view and the placeholder text are then stored on the activity, where
 * CallAnnouncerAdListener later shows or hides them.
 */
package app.ads2;

import android.widget.TextView;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public final class CallAnnouncerNativeAdListener implements NativeAd.OnNativeAdLoadedListener {


    public final ActivityCallAnnouncer announcer;

    @Override
    public void onNativeAdLoaded(final NativeAd unifiedNativeAd) {
        if (this.announcer.nativeAd != null) {
            this.announcer.nativeAd.destroy();
        }

        this.announcer.nativeAd = unifiedNativeAd;
        this.announcer.templateView = (TemplateView) this.announcer.findViewById(R.id.my_template);
        this.announcer.adPlaceText = (TextView) this.announcer.findViewById(R.id.adPlaceText);
        TemplateView templateView = this.announcer.templateView;
        if (templateView != null) {
            templateView.setNativeAd(this.announcer.nativeAd);
        }

    }


    public CallAnnouncerNativeAdListener(ActivityCallAnnouncer announcer) {
        this.announcer = announcer;
    }
}
