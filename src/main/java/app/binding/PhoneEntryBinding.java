/*
 * Inflates a ScrollView-rooted form with a country-code picker and a number field. It keeps five
 * views: the root, the back and add controls, the picker and the phone input. inflate looks up
 * eleven ids and passes them to the constructor by position. The constructor leaves out titleText,
 * nameInput, bar, nativeAdView, formLayout and privacyText. getRoot returns scrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class PhoneEntryBinding {
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ElasticCardView btnBack;

    @NonNull
    public final AppCompatButton btnAdd;

    @NonNull
    public final CountryCodePicker countryPicker;

    @NonNull
    public final TextInputEditText phoneInput;

    /**
     * Argument order differs from CountryPickerBinding: btnBack precedes btnAdd here. Differing types
     * make a swap a compile error.
     */
    public PhoneEntryBinding(@NonNull ScrollView rootLayout, @NonNull TextView titleText,
                              @NonNull ElasticCardView btnBack, @NonNull AppCompatButton btnAdd,
                              @NonNull CountryCodePicker countryPicker,
                              @NonNull TextInputEditText phoneInput,
                              @NonNull TextInputLayout nameInput, @NonNull LinearLayout bar,
                              @NonNull TemplateView nativeAdView, @NonNull LinearLayout formLayout,
                              @NonNull TextView privacyText) {
        this.scrollView = rootLayout;
        this.btnBack = btnBack;
        this.btnAdd = btnAdd;
        this.countryPicker = countryPicker;
        this.phoneInput = phoneInput;
    }

    @NonNull
    public ScrollView getRoot() {
        return scrollView;
    }

    @NonNull
    public static PhoneEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, inflate returns the layout root itself, and the cast below requires it
        // to be a ScrollView.
        View root = inflater.inflate(R.layout.activity_add_manual_announcer_list_crew, null, false);
        // The views that get no field are still looked up and cast to their parameter types. An id
        // whose view has another class throws ClassCastException during inflate, for example
        // my_template if it is not a TemplateView. Worked mapping: ccp becomes countryPicker and
        // etNumber becomes phoneInput.
        return new PhoneEntryBinding((ScrollView) root, root.findViewById(R.id.txtHeader),
                root.findViewById(R.id.btnBack), root.findViewById(R.id.btnAdd),
                root.findViewById(R.id.ccp), root.findViewById(R.id.etNumber),
                root.findViewById(R.id.layoutName), root.findViewById(R.id.layoutTop),
                root.findViewById(R.id.my_template), root.findViewById(R.id.layoutForm),
                root.findViewById(R.id.txtDetails));
    }
}
