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
    public final ElasticCardView card;

    @NonNull
    public final SwitchButton firstSwitch;

    @NonNull
    public final SwitchButton secondSwitch;

    public ActivityFlashonCallBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView card,
                               @NonNull RelativeLayout nativeAdView,
                               @NonNull SwitchButton shareSwitch, @NonNull SwitchButton blockSwitch) {
        this.rootLayout = rootLayout;
        this.card = card;
        // firstSwitch comes from shareSwitch and secondSwitch from blockSwitch. Both are
        // SwitchButton, so exchanging them compiles.
        this.firstSwitch = shareSwitch;
        this.secondSwitch = blockSwitch;
    }
}
