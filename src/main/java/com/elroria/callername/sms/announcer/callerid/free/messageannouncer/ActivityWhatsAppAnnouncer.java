package com.elroria.callername.sms.announcer.callerid.free.messageannouncer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.announcer.ads.WhatsAppAdListener;
import app.announcer.ads.WhatsAppNativeAdListener;
import app.binding.ButtonPanelBinding;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * WhatsApp announcer settings: the switches NotificationListnerService_crew and the announcer
 * services read from "CallNameAnnouncer".
 */
public class ActivityWhatsAppAnnouncer extends AppCompatActivity {
    public ButtonPanelBinding binding;
    public SharedPreferences prefs;
    public NativeAd nativeAd;
    public TemplateView templateView;
    public TextView adPlaceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ButtonPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);

        // The ad listeners read these views; a failed load comes before any native ad.
        templateView = findViewById(R.id.my_template);
        adPlaceText = findViewById(R.id.adPlaceText);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance_id));
        builder.forNativeAd(new WhatsAppNativeAdListener(this));
        builder.withAdListener(new WhatsAppAdListener(this)).build().loadAd(new AdRequest.Builder().build());

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StringUtils.bindSwitch(prefs, binding.switchWhatsSender, "whatsAppSenderName");
        StringUtils.bindSwitch(prefs, binding.switchWhatsContent, "whatsAppMessageContent");
        StringUtils.bindSwitch(prefs, binding.switchSilentWhats, "AnnouncewhileSilentModeWhats");
        StringUtils.bindSwitch(prefs, binding.switchVibrateWhats, "AnnouncewhileVibrateModeWhats");
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
