package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.TabsBinding;

import gifs.adapters.GifTabsAdapter;

/**
 * Colour calling: the enable switch and two tabs, the built-in themes and the user's own images.
 */
public class ActivityColorCalling extends AppCompatActivity {

    // "CustomScreen" while the custom tab is shown
    public static String currentScreen = "";
    // The custom tab, which gets the result of the image-picker permission request
    public static FragmentCallback fragmentCallback;

    public TabsBinding binding;
    public SharedPreferences prefs;

    public interface FragmentCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TabsBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);

        prefs = getSharedPreferences("prefColorCalling", MODE_PRIVATE);
        binding.enabledSwitch.setChecked(prefs.getBoolean("isEnabled", false));
        binding.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("isEnabled", isChecked).apply();
            }
        });

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.viewPager.setAdapter(new GifTabsAdapter(getSupportFragmentManager()));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CustomScreenFragment asks through the activity, so its answer is passed on here
        if (requestCode == 113 && fragmentCallback != null) {
            fragmentCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
