/*
 * Inflates a RelativeLayout-rooted settings screen and keeps thirteen of its views. These are five
 * switches, a back control, an options layout, a prefix field, a spinner, two buttons and a label.
 * inflate looks up nineteen ids and passes them by position. The constructor leaves out titleText,
 * icon, progressBar, adViewLayout, bar and details. getRoot returns rootLayout.
 */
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
    public final SwitchButton switchDelay;

    @NonNull
    public final SwitchButton switchRepeat;

    @NonNull
    public final SwitchButton switchVibrate;

    @NonNull
    public final ElasticCardView btnBack;

    /**
     * Filled from formLayout, which inflate looks up by the id layoutOptionDetails.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final EditText etPrefix;

    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final SwitchButton switchSilent;

    @NonNull
    public final Spinner spinnerMode;

    @NonNull
    public final SwitchButton switchEnable;

    @NonNull
    public final AppCompatButton btnTest;

    @NonNull
    public final TextView txtOptions;

    /**
     * Several groups share a type: five SwitchButtons, two AppCompatButtons and three TextViews. A
     * reordered argument list within a group compiles and binds the wrong view. The RelativeLayout
     * parameter named progressBar is looked up by inflate from layoutAd.
     */
    public SettingsFormBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
                                @NonNull SwitchButton switchDelay, @NonNull SwitchButton switchRepeat,
                                @NonNull SwitchButton switchVibrate, @NonNull ElasticCardView btnBack,
                                @NonNull LinearLayout formLayout, @NonNull ImageView icon,
                                @NonNull RelativeLayout progressBar,
                                @NonNull TemplateView adViewLayout, @NonNull LinearLayout bar, @NonNull EditText etPrefix,
                                @NonNull AppCompatButton saveButton,
                                @NonNull SwitchButton sweepSwitch, @NonNull Spinner sweepspinner,
                                @NonNull TextView details, @NonNull SwitchButton logCheckBox,
                                @NonNull AppCompatButton btnClearLog,
                                @NonNull TextView txtOptions) {
        this.rootLayout = rootLayout;
        this.switchDelay = switchDelay;
        this.switchRepeat = switchRepeat;
        this.switchVibrate = switchVibrate;
        this.btnBack = btnBack;
        this.contentLayout = formLayout;
        this.etPrefix = etPrefix;
        this.saveButton = saveButton;
        // Field names differ from parameter names: switchSilent comes from sweepSwitch,
        // spinnerMode from sweepspinner, switchEnable from logCheckBox and btnTest from
        // btnClearLog. Callers match positions, not field names.
        this.switchSilent = sweepSwitch;
        this.spinnerMode = sweepspinner;
        this.switchEnable = logCheckBox;
        this.btnTest = btnClearLog;
        this.txtOptions = txtOptions;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingsFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the returned view is the layout's root, and the cast below
        // requires it to be a RelativeLayout.
        View root = inflater.inflate(R.layout.activity_call_announcer, null, false);
        // Worked mapping for the tail: btnSave becomes saveButton and txtDetails fills the details
        // slot. switchSilent reaches its field through sweepSwitch, spinnerMode through
        // sweepspinner, switchEnable through logCheckBox and btnTest through btnClearLog. Every
        // lookup, with or without a field, is cast to its parameter type, so a view of another
        // class throws ClassCastException here.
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
