package app.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class CountryPickerBinding {
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final AppCompatButton btnAdd;

    @NonNull
    public final ElasticCardView btnBack;

    @NonNull
    public final CountryCodePicker countryPicker;

    @NonNull
    public final TextInputEditText phoneInput;

    /**
     * Argument order differs from PhoneEntryBinding: here btnAdd comes before btnBack, there btnBack
     * comes before btnAdd. The types differ, so a mix-up fails to compile rather than binding
     * silently.
     */
    public CountryPickerBinding(@NonNull ScrollView rootLayout, @NonNull TextView titleText,
                                 @NonNull AppCompatButton btnAdd, @NonNull ElasticCardView btnBack,
                                 @NonNull CountryCodePicker countryPicker,
                                 @NonNull TextInputEditText phoneInput,
                                 @NonNull TextInputLayout nameInput, @NonNull LinearLayout bar,
                                 @NonNull TemplateView nativeAdView, @NonNull LinearLayout formLayout,
                                 @NonNull TextView privacyText) {
        // The scrollView field holds the rootLayout argument.
        this.scrollView = rootLayout;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.countryPicker = countryPicker;
        this.phoneInput = phoneInput;
    }
}
