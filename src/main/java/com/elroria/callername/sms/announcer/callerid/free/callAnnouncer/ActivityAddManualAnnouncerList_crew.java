/*
 * Reads the typed number, puts the picker's country code with a plus in front, converts the result
 * to the stored form and, if it is valid, adds one row through the view model before closing.
 * Empty input or a number that won't convert stops with a toast and leaves the screen open. A
 * native ad load starts in onCreate, and its listener fills the ad views when it returns.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ads2.AnnouncerAdListener;
import app.ads2.NativeAdLoader;
import app.binding.PhoneEntryBinding;
import app.blocklist.model.BlockedNumber;
import app.contact.loader.RecordViewModel;
import app.util.AppUtils;

/**
 * Adds one number, typed by hand with its country code, to the custom announcer list.
 */
public class ActivityAddManualAnnouncerList_crew extends AppCompatActivity {
    public PhoneEntryBinding binding;
    /**
     * Provides addBlockedNumber, the only write this screen makes.
     */
    public RecordViewModel viewModel;
    public NativeAd nativeAd;
    public TemplateView templateView;
    public TextView adPlaceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PhoneEntryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        // The ad listener reads both views, also when no ad is ever delivered
        templateView = findViewById(R.id.my_template);
        adPlaceText = findViewById(R.id.adPlaceText);
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_advance_id))
                .forNativeAd(new NativeAdLoader(this))
                .withAdListener(new AnnouncerAdListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNumber();
            }
        });
    }

    /**
     * Stores the picker's country code and the typed number in the stored form as id and Number;
     * an empty name takes the number.
     */
    public void saveNumber() {
        // A null Editable is treated as empty, and surrounding spaces are trimmed, so input of
        // only spaces counts as empty.
        String typed = binding.phoneInput.getText() == null ? "" : binding.phoneInput.getText().toString().trim();
        if (typed.isEmpty()) {
            Toast.makeText(this, "Please Enter Number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The joined text always starts with "+", so parsing takes the picker's country code and
        // the default region has no effect here.
        String number = AppUtils.toStoredNumber(binding.countryPicker.getSelectedCountryCodeWithPlus() + typed, this);
        if (number == null) {
            Toast.makeText(this, "Invalid Number", Toast.LENGTH_SHORT).show();
            return;
        }
        // Looked up by id rather than through the binding; spaces are trimmed before the blank
        // check.
        String name = ((EditText) findViewById(R.id.etName)).getText().toString().trim();
        // id and Number receive the same converted string, so adding one number twice gives the
        // same id both times.
        viewModel.addBlockedNumber(new BlockedNumber(number, name.isEmpty() ? number : name, number));
        Toast.makeText(this, "Added to announcer list", Toast.LENGTH_SHORT).show();
        finish();
    }
}
