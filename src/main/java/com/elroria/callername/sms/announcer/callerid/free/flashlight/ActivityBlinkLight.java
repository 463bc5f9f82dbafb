/*
 * Flashes the screen by switching the blackScreen layout from a background thread while system
 * brightness is raised to 255. onCreate starts BlinkThread, which alternates calls to
 * setLightState with a short sleep. setLightState posts HideViewRunnable or ShowViewRunnable to
 * the UI thread. onResume saves the user's brightness and mode before raising brightness, and
 * onPause writes them back. onDestroy clears blinking, after which the thread makes no further
 * switches.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashlight;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.flashlight.ads.HideViewRunnable;
import app.flashlight.ads.ShowViewRunnable;

import com.elroria.callername.sms.announcer.callerid.free.R;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityBlinkLight extends AppCompatActivity {

    /**
     * Volatile because the blink thread reads it while onDestroy writes it on the main thread.
     */
    public volatile boolean blinking = true;
    /**
     * Passed to setLightState before it is flipped, so the first call receives false.
     */
    public boolean lightOn = false;
    // The user's own brightness and mode, read on resume and put back on pause.
    public int userBrightness = 140;
    public int userBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    @Override
    @SuppressLint("WakelockTimeout")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blink_light);
        try {
            BlinkThread blinkThread = new BlinkThread();
            blinkThread.start();
        } catch (Exception j) {
            j.printStackTrace();
        }
    }

    public class BlinkThread extends Thread {
        /**
         * 9000 blinks of two switches each give 18000 iterations. At 60 ms per sleep, that is
         * about 18 minutes of flashing, not counting the time each switch takes.
         */
        public int blinkCount = 9000;
        public int blinkDelay = 60;

        @Override
        public void run() {
            try {
                for (int i = blinkCount * 2; i > 0; i--) {
                    // While blinking is false, an iteration does nothing and skips the sleep, so
                    // the remaining count runs out almost at once.
                    if (blinking) {
                        setLightState(ActivityBlinkLight.this, lightOn);
                        lightOn = !lightOn;

                        // No sleep follows the last switch, because nothing comes after it.
                        if (i != 1) {
                            Thread.sleep(blinkDelay);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isOff receives the value of lightOn before it flips. true posts HideViewRunnable and false
     * posts ShowViewRunnable. Only the posted runnable reaches the UI thread.
     */
    public static void setLightState(ActivityBlinkLight blinkLightActivity, boolean isOff) {
        LinearLayout blackScreen = blinkLightActivity.findViewById(R.id.blackScreen);
        Log.i("mainCaller", "mainCaller: " + isOff);
        if (isOff) {
            blinkLightActivity.runOnUiThread(new HideViewRunnable(blinkLightActivity, blackScreen));
        } else {
            blinkLightActivity.runOnUiThread(new ShowViewRunnable(blinkLightActivity, blackScreen));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag stops further posts to this activity once it is destroyed.
        blinking = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The user's brightness and mode on pause and 255 on resume, within the 0–255
            // brightness range. On resume manual mode is set first so automatic brightness does
            // not override the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
                setScreenBrightness(userBrightness);
                // From M on, the mode is restored only with the write-settings grant; without it,
                // both settings are left as they are.
                if (Settings.System.canWrite(getApplicationContext())) {
                    Settings.System.putInt(getContentResolver(), "screen_brightness_mode", userBrightnessMode);
                }
            }else{
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", userBrightnessMode);
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, userBrightness);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read before brightness is raised, so onPause can restore the values. Manual mode and
            // 140 are used when a setting is missing.
            userBrightnessMode = Settings.System.getInt(getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            userBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 140);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
                setScreenBrightness(255);
            } else {
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode",Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL );
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only from M on and only with the write-settings grant. Older versions write the
     * settings directly in onPause and onResume.
     */
    public void setScreenBrightness(int brightnessValue){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
            if (Settings.System.canWrite(getApplicationContext())) { //Can modify system settings panel
                // Manual mode, else automatic brightness ignores the value.
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            }
        }
    }
}
