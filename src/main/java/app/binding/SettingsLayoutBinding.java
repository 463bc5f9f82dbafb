/*
 * Holds references to the views of the activity_sms_announcer layout: six switch buttons, a prefix
 * field with its label and layout, save, reset and back controls, and the root. inflate builds the
 * detached tree and passes eighteen looked-up views to the constructor by position. The
 * constructor keeps thirteen of them in named fields. The layout's ids include my_template and
 * adPlaceText, the same ids the native ad listeners look up on an activity.
 */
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

public final class SettingsLayoutBinding {
    @NonNull
    public final SwitchButton switchDelaySms;
    @NonNull
    public final SwitchButton switchSmsContent;
    @NonNull
    public final SwitchButton switchSilentSms;
    @NonNull
    public final ElasticCardView btnBack;
    @NonNull
    public final LinearLayout layoutPrefix;
    @NonNull
    public final EditText etPrefix;
    @NonNull
    public final AppCompatButton btnSave;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView txtPrefix;
    @NonNull
    public final SwitchButton switchSmsSender;
    @NonNull
    public final AppCompatButton btnReset;
    @NonNull
    public final SwitchButton switchRepeatSms;
    @NonNull
    public final SwitchButton switchVibrateSms;

    public SettingsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull SwitchButton switchButton, @NonNull SwitchButton switchButton2, @NonNull SwitchButton switchButton3, @NonNull ElasticCardView elasticCardView, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout2, @NonNull TemplateView templateView, @NonNull LinearLayout linearLayout2, @NonNull EditText editText, @NonNull AppCompatButton appCompatButton, @NonNull SwitchButton switchButton4, @NonNull TextView textView2, @NonNull SwitchButton switchButton5, @NonNull SwitchButton switchButton6, @NonNull AppCompatButton appCompatButton2, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        // The switches map in argument order: switchButton becomes switchDelaySms and so on through
        // switchButton6 as switchSmsSender. txtPrefix takes the third TextView.
        this.switchDelaySms = switchButton;
        this.switchRepeatSms = switchButton2;
        this.switchVibrateSms = switchButton3;
        this.btnBack = elasticCardView;
        this.layoutPrefix = linearLayout;
        // etPrefix is the only EditText argument, so its position cannot be confused with another
        // parameter.
        this.etPrefix = editText;
        this.btnSave = appCompatButton;
        // The remaining switches are split by the TextView at argument fourteen: switchButton4
        // comes before it, and switchButton5 and switchButton6 come after.
        this.switchSilentSms = switchButton4;
        this.switchSmsContent = switchButton5;
        this.switchSmsSender = switchButton6;
        // btnSave is the first AppCompatButton argument and btnReset the second, so swapping their
        // ids in inflate would swap the buttons.
        this.btnReset = appCompatButton2;
        this.txtPrefix = textView3;
    }

    @NonNull
    public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root unattached. Its XML layout
        // parameters apply only after it is added to a parent.
        View root = inflater.inflate(R.layout.activity_sms_announcer, null, false);
        // Arguments bind by position. For example, R.id.switchSilentSms is the thirteenth
        // argument, switchButton4, which is stored as switchSilentSms, and R.id.txtPrefix is the
        // eighteenth, textView3. The root must be a RelativeLayout for the cast to succeed.
        return new SettingsLayoutBinding((RelativeLayout) root, root.findViewById(R.id.adPlaceText), root.findViewById(R.id.switchDelaySms), root.findViewById(R.id.switchRepeatSms), root.findViewById(R.id.switchVibrateSms), root.findViewById(R.id.btnBack), root.findViewById(R.id.layoutPrefix), root.findViewById(R.id.layoutAd), root.findViewById(R.id.my_template), root.findViewById(R.id.layoutTop), root.findViewById(R.id.etPrefix), root.findViewById(R.id.btnSave), root.findViewById(R.id.switchSilentSms), root.findViewById(R.id.txtTitle), root.findViewById(R.id.switchSmsContent), root.findViewById(R.id.switchSmsSender), root.findViewById(R.id.btnReset), root.findViewById(R.id.txtPrefix));
    }
}
