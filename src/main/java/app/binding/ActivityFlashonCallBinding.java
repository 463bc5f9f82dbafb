/*
 * Holds the views of one flash-alert settings layout: the root, the back card and the caller and
 * SMS switches. Each field is marked non-null and is set once, in the constructor, from views the
 * caller has already found.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class ActivityFlashonCallBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ElasticCardView btnBack;

    @NonNull
    public final SwitchButton switchFlashAlertCaller;

    @NonNull
    public final SwitchButton switchFlashAlertSMS;

    /**
     * Looks nothing up itself; it only stores the views it is handed, in parameter order.
     */
    public ActivityFlashonCallBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView btnBack,
                               @NonNull RelativeLayout nativeAdView,
                               @NonNull SwitchButton switchFlashAlertCaller, @NonNull SwitchButton switchFlashAlertSMS) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        // switchFlashAlertCaller and switchFlashAlertSMS are both
        // SwitchButton, so exchanging them compiles.
        this.switchFlashAlertCaller = switchFlashAlertCaller;
        this.switchFlashAlertSMS = switchFlashAlertSMS;
    }
}
