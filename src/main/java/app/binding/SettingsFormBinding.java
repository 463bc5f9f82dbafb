package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class SettingsFormBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final SwitchButton callerSwitch;

    @NonNull
    public final SwitchButton smsSwitch;

    @NonNull
    public final SwitchButton blockSwitch;

    @NonNull
    public final ElasticCardView card;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final EditText nameField;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final SwitchButton vibrateSwitch;

    @NonNull
    public final Spinner ringtoneSpinner;

    @NonNull
    public final SwitchButton flashSwitch;

    @NonNull
    public final AppCompatButton resetButton;

    @NonNull
    public final TextView versionText;

    /**
     * Arguments are positional, with five SwitchButtons, two AppCompatButtons and two
     * LinearLayouts among them, so a swapped same-typed pair compiles and binds the wrong view.
     */
    public SettingsFormBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
                                @NonNull SwitchButton callerSwitch, @NonNull SwitchButton smsSwitch,
                                @NonNull SwitchButton blockSwitch, @NonNull ElasticCardView card,
                                @NonNull LinearLayout formLayout, @NonNull ImageView icon,
                                @NonNull RelativeLayout progressBar,
                                @NonNull TemplateView adViewLayout, @NonNull LinearLayout bar, @NonNull EditText nameField,
                                @NonNull AppCompatButton saveButton,
                                @NonNull SwitchButton sweepSwitch, @NonNull Spinner sweepspinner,
                                @NonNull TextView details, @NonNull SwitchButton logCheckBox,
                                @NonNull AppCompatButton btnClearLog,
                                @NonNull TextView versionText) {
        this.rootLayout = rootLayout;
        this.callerSwitch = callerSwitch;
        this.smsSwitch = smsSwitch;
        this.blockSwitch = blockSwitch;
        this.card = card;
        // contentLayout is filled from formLayout, the first LinearLayout argument, not from bar.
        this.contentLayout = formLayout;
        this.nameField = nameField;
        this.saveButton = saveButton;
        // Field names differ from parameter names: vibrateSwitch comes from sweepSwitch,
        // ringtoneSpinner from sweepspinner, flashSwitch from logCheckBox and resetButton from
        // btnClearLog. Callers match positions, not field names.
        this.vibrateSwitch = sweepSwitch;
        this.ringtoneSpinner = sweepspinner;
        this.flashSwitch = logCheckBox;
        this.resetButton = btnClearLog;
        this.versionText = versionText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_call_announcer, null, false);
        return new SettingsFormBinding((RelativeLayout) root, root.findViewById(R.id.txtTitle),
                root.findViewById(R.id.switchDelay), root.findViewById(R.id.switchRepeat),
                root.findViewById(R.id.switchVibrate), root.findViewById(R.id.btnBack),
                root.findViewById(R.id.layoutOptionDetails), root.findViewById(R.id.imgIcon),
                root.findViewById(R.id.layoutAd), root.findViewById(R.id.my_template),
                root.findViewById(R.id.layoutTop), root.findViewById(R.id.etPrefix),
                root.findViewById(R.id.btnSave), root.findViewById(R.id.switchSilent),
                root.findViewById(R.id.spinnerMode), root.findViewById(R.id.txtDetails),
                root.findViewById(R.id.switchEnable), root.findViewById(R.id.btnTest),
                root.findViewById(R.id.txtOptions));
    }
}
