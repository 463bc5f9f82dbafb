package com.elroria.callername.sms.announcer.callerid.free.callblocker;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.textfield.TextInputLayout;

import app.binding.CountryPickerBinding;
import app.blocklist.ads.BlocklistAdListener;
import app.blocklist.ads.BlocklistAdLoader;
import app.contact.loader.RecordViewModel;
import app.util.AppUtils;
import contacts.model.ContactEntry;

/**
 * Adds one typed number, with the picker's country code, to the block list.
 */
public class ActivityAddManualBlocklist_crew extends AppCompatActivity {
    public CountryPickerBinding binding;
    public TextInputLayout nameInput;
    public RecordViewModel viewModel;
    public NativeAd nativeAd;
    public TemplateView templateView;
    public TextView adPlaceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_add_manual_blocklist_crew, null, false);
        adPlaceText = root.findViewById(R.id.adPlaceText);
        templateView = root.findViewById(R.id.my_template);
        nameInput = root.findViewById(R.id.inputName);
        binding = new CountryPickerBinding((ScrollView) root, adPlaceText,
                root.findViewById(R.id.btnAdd), root.findViewById(R.id.btnBack),
                root.findViewById(R.id.ccp), root.findViewById(R.id.etNumber),
                nameInput, root.findViewById(R.id.layoutBar), templateView,
                root.findViewById(R.id.nativeSmallLin), root.findViewById(R.id.txtHeader));
        setContentView(binding.scrollView);
        viewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance_id));
        builder.forNativeAd(new BlocklistAdLoader(this));
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        builder.withAdListener(new BlocklistAdListener(this));
        builder.build().loadAd(new AdRequest.Builder().build());

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's ID and Number hold the number in its stored form, Name the typed name
                String typed = binding.phoneInput.getText() == null ? "" : binding.phoneInput.getText().toString().trim();
                String number = AppUtils.toStoredNumber(binding.countryPicker.getSelectedCountryCodeWithPlus() + typed, ActivityAddManualBlocklist_crew.this);
                if (typed.isEmpty() || number == null) {
                    Toast.makeText(ActivityAddManualBlocklist_crew.this, "Enter a valid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = nameInput.getEditText().getText().toString().trim();
                viewModel.addAnnouncerNumber(new ContactEntry(number, name.isEmpty() ? number : name, number));
                Toast.makeText(ActivityAddManualBlocklist_crew.this, "Added to block list", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
