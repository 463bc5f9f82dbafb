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
    public final SwitchButton toggleSwitch;
    @NonNull
    public final Croller volumeDial;
    @NonNull
    public final LinearLayout firstLayout;
    @NonNull
    public final AppCompatButton firstButton;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final AppCompatButton fourthButton;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ScrollView scrollRoot;
    @NonNull
    public final AppCompatButton secondButton;
    @NonNull
    public final AppCompatButton thirdButton;
    @NonNull
    public final LinearLayout secondLayout;
    @NonNull
    public final LinearLayout thirdLayout;
    @NonNull
    public final CardView firstCard;
    @NonNull
    public final CardView secondCard;
    @NonNull
    public final Croller brightnessDial;
    @NonNull
    public final Croller thirdDial;


    /**
     * This takes 24 positional arguments, many of the same type. A call site must follow this
     * exact order, or views bind silently to the wrong fields.
     */
    public ScrollLayoutBinding(@NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull AppCompatButton appCompatButton, @NonNull AppCompatButton appCompatButton2, @NonNull AppCompatButton appCompatButton3, @NonNull AppCompatButton appCompatButton4, @NonNull EditText editText, @NonNull CardView cardView, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull CardView cardView2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5, @NonNull TemplateView templateView, @NonNull LinearLayout linearLayout6, @NonNull Croller croller, @NonNull Croller croller2, @NonNull TextView textView2, @NonNull SwitchButton switchButton, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull Croller croller3) {
        this.scrollRoot = scrollView;
        this.iconImage = imageView;
        this.firstButton = appCompatButton;
        this.secondButton = appCompatButton2;
        this.thirdButton = appCompatButton3;
        this.fourthButton = appCompatButton4;
        this.inputField = editText;
        this.firstCard = cardView;
        this.firstLayout = linearLayout;
        this.secondLayout = linearLayout2;
        this.secondCard = cardView2;
        this.thirdLayout = linearLayout3;
        // The dials bind in argument order: croller to volumeDial, croller2 to brightnessDial,
        // croller3 to thirdDial.
        this.volumeDial = croller;
        this.brightnessDial = croller2;
        this.toggleSwitch = switchButton;
        // The labels take the third and fourth TextViews, not the first two.
        this.labelOne = textView3;
        this.labelTwo = textView4;
        this.thirdDial = croller3;
    }
}
