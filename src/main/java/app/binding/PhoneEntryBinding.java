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
public final class PhoneEntryBinding {
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ElasticCardView card;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final CountryCodePicker countryPicker;

    @NonNull
    public final TextInputEditText phoneInput;

    /**
     * Argument order differs from CountryPickerBinding: card precedes button here. Differing types
     * make a swap a compile error.
     */
    public PhoneEntryBinding(@NonNull ScrollView rootLayout, @NonNull TextView titleText,
                              @NonNull ElasticCardView card, @NonNull AppCompatButton button,
                              @NonNull CountryCodePicker countryPicker,
                              @NonNull TextInputEditText phoneInput,
                              @NonNull TextInputLayout nameInput, @NonNull LinearLayout bar,
                              @NonNull TemplateView nativeAdView, @NonNull LinearLayout formLayout,
                              @NonNull TextView privacyText) {
        // The scrollView field holds the rootLayout argument.
        this.scrollView = rootLayout;
        this.card = card;
        this.button = button;
        this.countryPicker = countryPicker;
        this.phoneInput = phoneInput;
    }
}
