/*
 * Holds references to the views of the activity_whats_app_announcer layout: four switch buttons, a
 * back card and the root. inflate builds the detached view tree and passes the looked-up views to
 * the constructor by position. The constructor then stores six of them in named fields. The caller
 * must attach rootLayout itself, because nothing here adds it to a window or parent.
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
 * View references for a panel of four switches and a back button, with rootLayout as the
 * outer view.
 */
public final class ButtonPanelBinding {

    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ElasticCardView btnBack;
    @NonNull
    public final SwitchButton switchWhatsSender;
    @NonNull
    public final SwitchButton switchWhatsContent;
    @NonNull
    public final SwitchButton switchVibrateWhats;
    @NonNull
    public final SwitchButton switchSilentWhats;

    public ButtonPanelBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull SwitchButton switchButton, @NonNull ElasticCardView elasticCardView, @NonNull RelativeLayout relativeLayout2, @NonNull TemplateView templateView, @NonNull LinearLayout linearLayout, @NonNull SwitchButton switchButton2, @NonNull TextView textView2, @NonNull SwitchButton switchButton3, @NonNull SwitchButton switchButton4) {
        this.rootLayout = relativeLayout;
        this.btnBack = elasticCardView;
        // The switch fields do not follow argument order. switchWhatsSender is switchButton3,
        // switchWhatsContent is switchButton4, switchVibrateWhats is switchButton2 and
        // switchSilentWhats is switchButton.
        this.switchWhatsSender = switchButton3;
        this.switchWhatsContent = switchButton4;
        this.switchVibrateWhats = switchButton2;
        this.switchSilentWhats = switchButton;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is returned unattached, and layout
        // parameters on the XML root are not applied until it is added somewhere.
        View root = inflater.inflate(R.layout.activity_whats_app_announcer, null, false);
        // Position decides each field. For example, R.id.switchWhatsSender is the tenth argument,
        // switchButton3, which the constructor stores in switchWhatsSender. The cast needs the
        // layout root to be a RelativeLayout, and findViewById returns null for any id the layout
        // lacks.
        return new ButtonPanelBinding((RelativeLayout) root, root.findViewById(R.id.adPlaceText), root.findViewById(R.id.switchSilentWhats), root.findViewById(R.id.btnBack), root.findViewById(R.id.layoutAd), root.findViewById(R.id.my_template), root.findViewById(R.id.layoutTop), root.findViewById(R.id.switchVibrateWhats), root.findViewById(R.id.txtTitle), root.findViewById(R.id.switchWhatsSender), root.findViewById(R.id.switchWhatsContent));
    }
}
