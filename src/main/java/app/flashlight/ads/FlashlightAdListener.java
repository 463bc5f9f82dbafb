/*
 * Switches the flashlight screen between its native ad and a placeholder text, depending on how
 * the AdMob load ends. A successful load shows the template view and hides adPlaceText, and a
 * failure reverses this. Both views are taken from the activity's fields, so
 * FlashlightNativeAdListener must set them before these callbacks run.
 */
package app.flashlight.ads;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityFlashlight;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Intrinsics;

public final class FlashlightAdListener extends AdListener {
    public final ActivityFlashlight activity;

    public FlashlightAdListener(ActivityFlashlight activityFlashlight) {
        this.activity = activityFlashlight;
    }

    @Override
    public void onAdLoaded() {
        Log.d("adTest", "loaded");
        // templateView is read as a FrameLayout, TemplateView's superclass, because only
        // visibility changes here.
        FrameLayout templateView = this.activity.templateView;
        // If templateView has not been assigned, it is skipped and only the placeholder's
        // visibility changes.
        if (templateView != null) {
            templateView.setVisibility(View.VISIBLE);
        }
        TextView adPlaceText = this.activity.adPlaceText;
        // adPlaceText must be non-null. Otherwise checkNotNull throws a NullPointerException and
        // the placeholder is left as it was.
        Intrinsics.checkNotNull(adPlaceText);
        adPlaceText.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The error argument is checked for null before getMessage is called for the log.
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        Log.d("adTest", "failed : " + loadAdError.getMessage());
        FrameLayout templateView = this.activity.templateView;
        if (templateView != null) {
            templateView.setVisibility(View.GONE);
        }
        TextView adPlaceText = this.activity.adPlaceText;
        Intrinsics.checkNotNull(adPlaceText);
        adPlaceText.setVisibility(View.VISIBLE);
    }
}
