package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class SwitchSettingsBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ElasticCardView card;

    @NonNull
    public final SwitchButton soundSwitch;

    @NonNull
    public final SwitchButton vibrateSwitch;

    @NonNull
    public final SwitchButton blockSwitch;

    @NonNull
    public final SwitchButton notifySwitch;

    @NonNull
    public final SwitchButton autoSwitch;

    /**
     * Five SwitchButtons arrive in a row: sound, vibrate, block, notify, auto. Position alone
     * decides which field each lands in, and rootLayout and nativeAdView are both RelativeLayout.
     */
    public SwitchSettingsBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
                                  @NonNull ElasticCardView card,
                                  @NonNull RelativeLayout nativeAdView,
                                  @NonNull TemplateView adv, @NonNull LinearLayout bar,
                                  @NonNull TextView reset, @NonNull SwitchButton soundSwitch,
                                  @NonNull SwitchButton vibrateSwitch,
                                  @NonNull SwitchButton blockSwitch,
                                  @NonNull SwitchButton notifySwitch,
                                  @NonNull SwitchButton autoSwitch) {
        this.rootLayout = rootLayout;
        this.card = card;
        // Nothing checks that these are distinct views; passing one switch twice gives two fields
        // the same object.
        this.soundSwitch = soundSwitch;
        this.vibrateSwitch = vibrateSwitch;
        this.blockSwitch = blockSwitch;
        this.notifySwitch = notifySwitch;
        this.autoSwitch = autoSwitch;
    }
}
