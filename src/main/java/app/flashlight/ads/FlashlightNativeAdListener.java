/*
 * Receives each loaded native ad for the flashlight activity, stores it on that activity and shows
 * it in the activity's template view. Any ad it already held is destroyed first, so no more than
 * one stays alive. The same lookups fill the view fields that FlashlightAdListener reads.
 */
package app.flashlight.ads;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityFlashlight;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.internal.Intrinsics;

public final class FlashlightNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityFlashlight activity;

    public FlashlightNativeAdListener(ActivityFlashlight activityFlashlight) {
        this.activity = activityFlashlight;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "unifiedNativeAd");
        // The earlier ad is destroyed while the field still refers to it; after the assignment
        // below nothing here could reach it.
        if (this.activity.nativeAd != null) {
            NativeAd previousAd = this.activity.nativeAd;
            Intrinsics.checkNotNull(previousAd);
            previousAd.destroy();
        }
        this.activity.nativeAd = nativeAd;
        // The views are re-found on each delivery rather than cached, so the fields follow the
        // activity's current layout.
        this.activity.templateView = this.activity.findViewById(R.id.my_template);
        this.activity.adPlaceText = this.activity.findViewById(R.id.adPlaceText);
        TemplateView templateView = this.activity.templateView;
        if (templateView != null) {
            // When the layout lacks my_template, the ad is kept on the activity but not bound to
            // any view.
            templateView.setNativeAd(this.activity.nativeAd);
        }
    }
}
