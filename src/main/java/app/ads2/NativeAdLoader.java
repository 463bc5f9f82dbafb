/*
 * Receives a loaded native ad for the add-manual announcer screen. It replaces any ad the activity
 * held, looks up the template view and the placeholder text, and renders the ad in the template on
 * a white background. The views it stores on the activity are the ones AnnouncerAdListener later
 * shows or hides.
 */
package app.ads2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityAddManualAnnouncerList_crew;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdLoader implements NativeAd.OnNativeAdLoadedListener {


    public final ActivityAddManualAnnouncerList_crew activity;

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {

        // The old ad is destroyed before the reference is replaced, which releases its resources
        // so only one ad is held at a time.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        activity.nativeAd = nativeAd;
        activity.templateView = (TemplateView) activity.findViewById(R.id.my_template);
        activity.adPlaceText = (TextView) activity.findViewById(R.id.adPlaceText);

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
        activity.templateView.setStyles(styles);
        activity.templateView.setNativeAd(activity.nativeAd);

    }

    public NativeAdLoader(ActivityAddManualAnnouncerList_crew activity) {
        this.activity = activity;
    }
}
