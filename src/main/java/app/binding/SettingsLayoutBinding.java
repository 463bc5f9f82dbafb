package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds direct references to the settings layout's views, so callers skip repeated findViewById
 * lookups. Every field is final and set once in the constructor.
 */
public final class SettingsLayoutBinding {
    @NonNull
    public final SwitchButton firstSwitch;
    @NonNull
    public final SwitchButton fifthSwitch;
    @NonNull
    public final SwitchButton fourthSwitch;
    @NonNull
    public final ElasticCardView cardContainer;
    @NonNull
    public final LinearLayout linearContainer;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final AppCompatButton firstButton;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final SwitchButton sixthSwitch;
    @NonNull
    public final AppCompatButton secondButton;
    @NonNull
    public final SwitchButton secondSwitch;
    @NonNull
    public final SwitchButton thirdSwitch;

    /**
     * Arguments are positional. Passing two same-typed views in swapped slots still compiles but
     * binds the wrong views, because there are six SwitchButtons and two buttons.
     */
    public SettingsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull SwitchButton switchButton, @NonNull SwitchButton switchButton2, @NonNull SwitchButton switchButton3, @NonNull ElasticCardView elasticCardView, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout2, @NonNull TemplateView templateView, @NonNull LinearLayout linearLayout2, @NonNull EditText editText, @NonNull AppCompatButton appCompatButton, @NonNull SwitchButton switchButton4, @NonNull TextView textView2, @NonNull SwitchButton switchButton5, @NonNull SwitchButton switchButton6, @NonNull AppCompatButton appCompatButton2, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        // The switches map in argument order: switchButton becomes firstSwitch and so on through
        // switchButton6 as sixthSwitch. titleText takes the third TextView.
        this.firstSwitch = switchButton;
        this.secondSwitch = switchButton2;
        this.thirdSwitch = switchButton3;
        this.cardContainer = elasticCardView;
        this.linearContainer = linearLayout;
        this.inputField = editText;
        this.firstButton = appCompatButton;
        this.fourthSwitch = switchButton4;
        this.fifthSwitch = switchButton5;
        this.sixthSwitch = switchButton6;
        this.secondButton = appCompatButton2;
        this.titleText = textView3;
    }

    @NonNull
    public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_sms_announcer, null, false);
        return new SettingsLayoutBinding((RelativeLayout) root, root.findViewById(R.id.adPlaceText), root.findViewById(R.id.switchDelaySms), root.findViewById(R.id.switchRepeatSms), root.findViewById(R.id.switchVibrateSms), root.findViewById(R.id.btnBack), root.findViewById(R.id.layoutPrefix), root.findViewById(R.id.layoutAd), root.findViewById(R.id.my_template), root.findViewById(R.id.layoutTop), root.findViewById(R.id.etPrefix), root.findViewById(R.id.btnSave), root.findViewById(R.id.switchSilentSms), root.findViewById(R.id.txtTitle), root.findViewById(R.id.switchSmsContent), root.findViewById(R.id.switchSmsSender), root.findViewById(R.id.btnReset), root.findViewById(R.id.txtPrefix));
    }
}
