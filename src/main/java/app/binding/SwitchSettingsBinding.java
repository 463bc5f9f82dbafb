/*
 * Inflates a RelativeLayout-rooted screen with five switches and a back control, and keeps those
 * views plus the root. inflate passes twelve looked-up views by position. The constructor leaves
 * out titleText, nativeAdView, adv, bar and reset. There is no getRoot, so callers read
 * rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elroria.callername.sms.announcer.callerid.free.R;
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
    public final ElasticCardView btnBack;

    @NonNull
    public final SwitchButton switchBatteryAnnounce;

    @NonNull
    public final SwitchButton switchVibrateBat;

    @NonNull
    public final SwitchButton switchSilentBat;

    @NonNull
    public final SwitchButton switchBatteryFull;

    @NonNull
    public final SwitchButton switchBatteryLow;

    /**
     * Five SwitchButtons arrive in a row: announce, vibrate, silent, full, low. Position alone
     * decides which field each lands in, and rootLayout and nativeAdView are both RelativeLayout.
     */
    public SwitchSettingsBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
                                  @NonNull ElasticCardView btnBack,
                                  @NonNull RelativeLayout nativeAdView,
                                  @NonNull TemplateView adv, @NonNull LinearLayout bar,
                                  @NonNull TextView reset, @NonNull SwitchButton switchBatteryAnnounce,
                                  @NonNull SwitchButton switchVibrateBat,
                                  @NonNull SwitchButton switchSilentBat,
                                  @NonNull SwitchButton switchBatteryFull,
                                  @NonNull SwitchButton switchBatteryLow) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.switchBatteryAnnounce = switchBatteryAnnounce;
        this.switchVibrateBat = switchVibrateBat;
        this.switchSilentBat = switchSilentBat;
        this.switchBatteryFull = switchBatteryFull;
        this.switchBatteryLow = switchBatteryLow;
    }

    @NonNull
    public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, inflate returns the layout root, and the cast below requires it to be
        // a RelativeLayout.
        View root = inflater.inflate(R.layout.activity_battery_announcer, null, false);
        // Worked mapping: adPlaceText fills titleText, layoutAd fills nativeAdView, my_template
        // fills adv, layoutTop fills bar and txtTitle fills reset. None of these five gets a
        // field. The last five ids match the switch fields in order, announce through low. Each
        // lookup is cast to its parameter type. adPlaceText and txtTitle must therefore be
        // TextViews and layoutAd a RelativeLayout, or inflate throws ClassCastException.
        return new SwitchSettingsBinding((RelativeLayout) root, root.findViewById(R.id.adPlaceText), root.findViewById(R.id.btnBack), root.findViewById(R.id.layoutAd), root.findViewById(R.id.my_template), root.findViewById(R.id.layoutTop), root.findViewById(R.id.txtTitle), root.findViewById(R.id.switchBatteryAnnounce), root.findViewById(R.id.switchVibrateBat), root.findViewById(R.id.switchSilentBat), root.findViewById(R.id.switchBatteryFull), root.findViewById(R.id.switchBatteryLow));
    }
}
