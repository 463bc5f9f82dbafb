/*
 * Sets up the screen, starts a native ad load whose listeners later fill or hide the ad views, and
 * binds five switches to keys in the "CallNameAnnouncer" preferences. The main switch stores its
 * state and then sends a start or stop request to a service chosen by API level; the other four
 * only store theirs. On O and later, a stored main flag that is already on also sends a start
 * request every time the screen is created. Any delivered native ad held in nativeAd is released
 * in onDestroy.
 */
package com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerAdListener;
import app.ads.NativeAdLoadedListener;
import app.binding.SwitchSettingsBinding;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.service.BatteryAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Battery announcer settings. The main switch also starts or stops the battery monitoring: from O
 * through SMSAnnouncerService_crew's "startBattery"/"unregister" events, below O through
 * BatteryAnnouncerService_crew and its "turnOff" extra.
 */
public class ActivityBatteryAnnouncer extends AppCompatActivity {
    public SwitchSettingsBinding binding;
    public SharedPreferences prefs;
    /**
     * Assigned outside this class when an ad is delivered; it stays null otherwise, which
     * onDestroy allows for.
     */
    public NativeAd nativeAd;
    public TemplateView templateView;
    public TextView adPlaceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SwitchSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        // Every switch key on this screen lives in this one private preferences file.
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);

        // The ad listeners read these views; a failed load comes before any native ad.
        templateView = findViewById(R.id.my_template);
        adPlaceText = findViewById(R.id.adPlaceText);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_advance_id));
        builder.forNativeAd(new NativeAdLoadedListener(this));
        builder.withAdListener(new BannerAdListener(this)).build().loadAd(new AdRequest.Builder().build());

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Done before the change listener is attached, so restoring the saved state cannot send a
        // service request; a key that was never set restores as off.
        StringUtils.restoreSwitchState(prefs, "isBatteryAnnounce", false, binding.switchBatteryAnnounce);
        // The home card leaves an announcer service that already runs as it is: monitoring starts here.
        if (prefs.getBoolean("isBatteryAnnounce", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a background start of this service is not allowed, so the foreground
            // start is used.
            startForegroundService(new Intent(this, SMSAnnouncerService_crew.class).putExtra("events", "startBattery"));
        }
        binding.switchBatteryAnnounce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written before the service request is sent, so the stored state
                // follows the switch.
                prefs.edit().putBoolean("isBatteryAnnounce", isChecked).apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(ActivityBatteryAnnouncer.this, SMSAnnouncerService_crew.class);
                    // Turning off sends "unregister" to the same service; it does not stop the
                    // service.
                    intent.putExtra("events", isChecked ? "startBattery" : "unregister");
                    startForegroundService(intent);
                } else {
                    Intent intent = new Intent(ActivityBatteryAnnouncer.this, BatteryAnnouncerService_crew.class);
                    // Turning on starts the service with no extra, while turning off adds the
                    // "turnOff" marker to the same start call.
                    if (!isChecked) {
                        intent.putExtra("turnOff", "turnOff");
                    }
                    startService(intent);
                }
            }
        });
        // These four switches only store their keys and never send a service request.
        StringUtils.bindSwitch(prefs, binding.switchBatteryFull, "batteryFullSpeak");
        StringUtils.bindSwitch(prefs, binding.switchBatteryLow, "batteryLowSpeak");
        StringUtils.bindSwitch(prefs, binding.switchSilentBat, "AnnouncewhileSilentModeBat");
        StringUtils.bindSwitch(prefs, binding.switchVibrateBat, "AnnouncewhileVibrateModeBat");
    }

    @Override
    public void onDestroy() {
        // Releases the ad's resources before the activity goes away; skipped when no ad arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
