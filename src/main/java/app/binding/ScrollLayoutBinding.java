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

/**
 * Views of a scrolling screen rooted at a ScrollView. It has three Croller dials, four buttons,
 * two cards and a toggle switch.
 */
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
     * This takes 24 positional arguments, many of the same type. A call site must follow this
     * exact order, or views bind silently to the wrong fields.
     */
    public ScrollLayoutBinding(@NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull AppCompatButton appCompatButton, @NonNull AppCompatButton appCompatButton2, @NonNull AppCompatButton appCompatButton3, @NonNull AppCompatButton appCompatButton4, @NonNull EditText editText, @NonNull CardView cardView, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull CardView cardView2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5, @NonNull TemplateView templateView, @NonNull LinearLayout linearLayout6, @NonNull Croller croller, @NonNull Croller croller2, @NonNull TextView textView2, @NonNull SwitchButton switchButton, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull Croller croller3) {
        this.scrollRoot = scrollView;
        this.btnOptions = imageView;
        this.btnReset = appCompatButton;
        this.btnSave = appCompatButton2;
        this.btnTest = appCompatButton3;
        this.btnTestVoice = appCompatButton4;
        this.etTest = editText;
        this.lang = cardView;
        this.layoutDownload = linearLayout;
        this.layoutLanguage = linearLayout2;
        this.layoutNotification = cardView2;
        this.layoutOptionDetails = linearLayout3;
        // The dials bind in argument order: croller to pitch, croller2 to speed,
        // croller3 to volume.
        this.pitch = croller;
        this.speed = croller2;
        this.switchnotification = switchButton;
        // The labels take the third and fourth TextViews, not the first two.
        this.txtLanguage = textView3;
        this.txtWarning = textView4;
        this.volume = croller3;
    }
}
