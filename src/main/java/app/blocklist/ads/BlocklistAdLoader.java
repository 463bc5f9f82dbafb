/*
 * Receives a loaded native ad and destroys the ad the activity held before. It then stores the new
 * one and shows it in the template view with a white background style.
 */
package app.blocklist.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityAddManualBlocklist_crew;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;

public class BlocklistAdLoader implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityAddManualBlocklist_crew activity;

    public BlocklistAdLoader(ActivityAddManualBlocklist_crew activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {

        NativeAd previousAd = activity.nativeAd;
        if (previousAd != null) {
            // Destroying the replaced ad before dropping the reference lets it release its
            // resources.
            previousAd.destroy();
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);


        activity.nativeAd = nativeAd;
        // The view fields are looked up again on every load, which also gives BlocklistAdListener
        // the views it toggles.
        activity.templateView = activity.findViewById(R.id.my_template);
        activity.adPlaceText = activity.findViewById(R.id.adPlaceText);
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
        activity.templateView.setStyles(styles);
        activity.templateView.setNativeAd(activity.nativeAd);
    }
}
