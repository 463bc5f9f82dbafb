/*
 * Holds references to the views of a screen rooted in a ScrollView: three Croller dials named
 * pitch, speed and volume, a notification switch, several buttons, a test EditText and grouping
 * layouts. The caller finds every view and passes it in, because no inflate method exists here.
 * The constructor's parameters are named after the fields they fill, so the mapping can be checked
 * by name rather than by counting positions.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.kyleduo.switchbutton.SwitchButton;
import com.sdsmdg.harjot.crollerTest.Croller;

public final class ScrollLayoutBinding {
    @NonNull
    public final SwitchButton switchnotification;
    @NonNull
    public final Croller pitch;
    @NonNull
    public final LinearLayout layoutDownload;
    @NonNull
    public final AppCompatButton btnReset;
    @NonNull
    public final TextView txtLanguage;
    @NonNull
    public final TextView txtWarning;
    @NonNull
    public final AppCompatButton btnTestVoice;
    @NonNull
    public final EditText etTest;
    @NonNull
    public final ImageView btnOptions;
    @NonNull
    public final ScrollView scrollRoot;
    @NonNull
    public final AppCompatButton btnSave;
    @NonNull
    public final AppCompatButton btnTest;
    @NonNull
    public final LinearLayout layoutLanguage;
    @NonNull
    public final LinearLayout layoutOptionDetails;
    @NonNull
    public final CardView lang;
    @NonNull
    public final CardView layoutNotification;
    @NonNull
    public final Croller speed;
    @NonNull
    public final Croller volume;


    /**
     * Twenty-four views are accepted and eighteen are stored. Each stored one goes to the field
     * with the same name as its parameter, except scrollView, which becomes scrollRoot.
     */
    public ScrollLayoutBinding(@NonNull ScrollView scrollView, @NonNull TextView adPlaceText, @NonNull ImageView btnOptions, @NonNull AppCompatButton btnReset, @NonNull AppCompatButton btnSave, @NonNull AppCompatButton btnTest, @NonNull AppCompatButton btnTestVoice, @NonNull EditText etTest, @NonNull CardView lang, @NonNull LinearLayout layoutDownload, @NonNull LinearLayout layoutLanguage, @NonNull CardView layoutNotification, @NonNull LinearLayout layoutOptionDetails, @NonNull LinearLayout layoutOptions, @NonNull LinearLayout layoutsearch, @NonNull TemplateView myTemplate, @NonNull LinearLayout nativeSmallLin, @NonNull Croller pitch, @NonNull Croller speed, @NonNull TextView sponsoredText, @NonNull SwitchButton switchnotification, @NonNull TextView txtLanguage, @NonNull TextView txtWarning, @NonNull Croller volume) {
        this.scrollRoot = scrollView;
        this.btnOptions = btnOptions;
        this.btnReset = btnReset;
        this.btnSave = btnSave;
        this.btnTest = btnTest;
        this.btnTestVoice = btnTestVoice;
        this.etTest = etTest;
        this.lang = lang;
        this.layoutDownload = layoutDownload;
        this.layoutLanguage = layoutLanguage;
        this.layoutNotification = layoutNotification;
        this.layoutOptionDetails = layoutOptionDetails;
        this.pitch = pitch;
        this.speed = speed;
        this.switchnotification = switchnotification;
        this.txtLanguage = txtLanguage;
        this.txtWarning = txtWarning;
        this.volume = volume;
    }
}
