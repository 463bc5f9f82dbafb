/*
 * Shows a full-screen layout while system brightness is held at 255, and puts the user's
 * brightness and mode back when the activity pauses. Below Android M it also creates a dim screen
 * wake lock in onCreate. It acquires that lock for up to ten minutes on each resume and releases
 * it on pause and on destroy. From M on, brightness changes go through setScreenBrightness and
 * need the write-settings grant.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashlight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.elroria.callername.sms.announcer.callerid.free.R;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityBrightnessControl extends AppCompatActivity {

    /**
     * Created only below M, so it stays null from M on and when creation fails.
     */
    public PowerManager.WakeLock wakelock;
    public PowerManager powerManager;
    // The user's own brightness and mode, read on resume and put back on pause.
    public int userBrightness = 140;
    public int userBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

    @Override
    public void onBackPressed() {
        // Finishes directly, and the onPause that follows restores the user's brightness.
        finish();
    }

    @Override
    @SuppressLint("WakelockTimeout")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_brightness_control);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
                if (powerManager != null) {
                    // SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed, while the lock is
                    // held.
                    wakelock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, ":My Tag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The lock is released only while held, because release on an unheld lock throws.
                if (wakelock != null) {
                    if (wakelock.isHeld())
                        wakelock.release();
                }
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (wakelock != null) {
                    if (wakelock.isHeld())
                        wakelock.release();
                }
            }
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
                setScreenBrightness(userBrightness);
                if (Settings.System.canWrite(getApplicationContext())) {
                    Settings.System.putInt(getContentResolver(), "screen_brightness_mode", userBrightnessMode);
                }
            } else {
                // Released before the brightness is restored, so the screen's normal timeout
                // applies again.
                if (wakelock != null) {
                    if (wakelock.isHeld())
                        wakelock.release();
                }
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", userBrightnessMode);
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, userBrightness);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read before brightness is raised. Manual mode and 140 are the fallbacks when a
            // setting is missing.
            userBrightnessMode = Settings.System.getInt(getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            userBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 140);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
                setScreenBrightness(255);
            } else {
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);

                // 10 × 60 × 1000 = 600000 ms, so the lock lets go by itself after ten minutes if
                // onPause does not release it first.
                wakelock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below M or without the write-settings grant, and leaves the older path to the
     * direct writes in onPause and onResume.
     */
    public void setScreenBrightness(int brightnessValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android M Or Over
            if (Settings.System.canWrite(getApplicationContext())) { //Can modify system settings panel
                // Manual mode, else automatic brightness ignores the value.
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            }
        }
    }

}
