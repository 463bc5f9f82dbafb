package com.elroria.callername.sms.announcer.callerid.free.messageannouncer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.announcer.ads.SmsAdListener;
import app.announcer.ads.SmsNativeAdListener;
import app.binding.SettingsLayoutBinding;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * SMS announcer settings: the switches, prefix text and repeat setting that
 * NotificationListnerService_crew and SMSAnnouncerService_crew read from "CallNameAnnouncer".
 */
public class ActivitySMSAnnouncer extends AppCompatActivity {
    public SettingsLayoutBinding binding;
    public SharedPreferences prefs;
    public NativeAd nativeAd;
    public TemplateView templateView;
    public TextView adPlaceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);

        // The ad listeners read these views; a failed load comes before any native ad.
        templateView = findViewById(R.id.my_template);
        adPlaceText = findViewById(R.id.adPlaceText);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance_id));
        builder.forNativeAd(new SmsNativeAdListener(this));
        builder.withAdListener(new SmsAdListener(this)).build().loadAd(new AdRequest.Builder().build());

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StringUtils.bindSwitch(prefs, binding.switchSmsSender, "sms");
        StringUtils.bindSwitch(prefs, binding.switchSmsContent, "smscontent");
        StringUtils.bindSwitch(prefs, binding.switchDelaySms, "AnnounceDelaySms");
        StringUtils.bindSwitch(prefs, binding.switchSilentSms, "AnnouncewhileSilentModeSms");
        StringUtils.bindSwitch(prefs, binding.switchVibrateSms, "AnnouncewhileVibrateModeSms");
        // Repeat on announces each message twice: SmsRepeatTimes counts every announcement.
        StringUtils.restoreSwitchState(prefs, "AnnounceRepeatSms", false, binding.switchRepeatSms);
        binding.switchRepeatSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("AnnounceRepeatSms", isChecked).putInt("SmsRepeatTimes", isChecked ? 2 : 0).apply();
            }
        });

        binding.etPrefix.setText(prefs.getString("prefixTextSms", ""));
        binding.txtPrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutPrefix.setVisibility(binding.layoutPrefix.isShown() ? View.GONE : View.VISIBLE);
            }
        });
        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix is stored with one space after it, as it is spoken before the sentence.
                String prefix = binding.etPrefix.getText().toString().trim();
                prefs.edit().putString("prefixTextSms", prefix.isEmpty() ? "" : prefix + " ").apply();
                binding.layoutPrefix.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Saved Succesfully", Toast.LENGTH_SHORT).show();
            }
        });
        binding.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.etPrefix.setText("");
                prefs.edit().putString("prefixTextSms", "").apply();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
