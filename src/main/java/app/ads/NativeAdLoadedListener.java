/*
 * Receives each loaded native ad, keeps it on the activity in place of the one held before, and
 * binds it to the template view. It also looks up the template and placeholder views that
 * BannerAdListener later shows or hides.
 */
package app.ads;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityBatteryAnnouncer activity;
    public NativeAdLoadedListener(ActivityBatteryAnnouncer activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded( NativeAd unifiedNativeAd) {
        // The earlier ad is destroyed before its reference is overwritten, so the activity holds
        // only the newest ad.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }

        activity.nativeAd = unifiedNativeAd;
        activity.templateView = activity.findViewById(R.id.my_template);
        activity.adPlaceText = activity.findViewById(R.id.adPlaceText);

        // If the layout has no template view, the ad is stored but never shown.
        if ( activity.templateView!=null) {
            activity.templateView.setNativeAd(activity.nativeAd);
        }
    }
}
