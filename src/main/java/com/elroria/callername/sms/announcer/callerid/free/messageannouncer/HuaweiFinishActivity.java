/*
 * Wakes the screen, shows this activity over the lock screen, asks the system to drop the
 * keyguard, and then closes itself two seconds later. onCreate sets the window flags before the
 * layout is inflated, then uses the API 27+ setters and unlocks in two ways: a dismiss request on
 * API 26+ plus the KeyguardLock on every version. A Handler posts finishRunnable with a 2000 ms
 * delay. onDestroy undoes the keyguard disabling and drops that pending callback, so destruction
 * can come from the timer or from anything else.
 */
package com.elroria.callername.sms.announcer.callerid.free.messageannouncer;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.elroria.callername.sms.announcer.callerid.free.R;

import androidx.appcompat.app.AppCompatActivity;

public class HuaweiFinishActivity extends AppCompatActivity {

    /**
     * keyguardLock stays null when the keyguard service is unavailable, which is why onDestroy
     * checks it before re-enabling.
     */
    public KeyguardManager keyguardManager;
    public KeyguardManager.KeyguardLock keyguardLock;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            keyguardLock = keyguardManager.newKeyguardLock("App");
        }

        // Hide status bar
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(uiOptions);
        if (getWindow() != null) {
            // These flags must be set on the window before setContentView so that older releases
            // wake the device and draw above the lock screen; the API 27+ calls below cover the
            // newer equivalents.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_huawei_finish);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // turnScreenOn, showWhenLocked added in Android 8.1
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }

        Log.i("DozeMode", "createHuawSms: finishhhhh");
        // If keyguardManager or keyguardLock is null, the exception is caught below, so the
        // delayed finish is still scheduled either way.
        try {
            // Dismiss the keyguard if it is locked
            if (keyguardManager.isKeyguardLocked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The callbacks only forward to super, so whether dismissal succeeded, failed
                    // or was cancelled is not acted on.
                    keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                        }

                        @Override
                        public void onDismissError() {
                            super.onDismissError();
                        }

                        @Override
                        public void onDismissSucceeded() {
                            super.onDismissSucceeded();
                        }
                    });

                }

                // Runs whenever the keyguard is locked, on API 26+ alongside the dismiss request
                // above.
                keyguardLock.disableKeyguard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        (handler = new Handler()).postDelayed(finishRunnable, 2000);
    }

    /**
     * Kept in a field so onDestroy can remove the pending finishRunnable if the activity is
     * destroyed before the 2000 ms elapse.
     */
    public Handler handler;
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Finish the activity
            finish();
        }
    };

    @Override
    public void onDestroy() {
        if (keyguardLock != null) {
            // Restores the keyguard that onCreate disabled, pairing disableKeyguard with
            // reenableKeyguard on the same lock object.
            keyguardLock.reenableKeyguard();
        }
        if(handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
        super.onDestroy();
    }
}
