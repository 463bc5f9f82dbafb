/*
 * Shows a single allow button. A click builds the request intent that fits the device version, and
 * the system answers through onActivityResult under REQUEST_ROLE. openSplash then starts the
 * splash screen and finishes this one. Below P there is no request, so the click goes straight to
 * openSplash.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the call screening role (Q and later) or to be the default dialer (P), which the
 * announcer and the blocker need, then goes on to splash whatever the answer.
 */
public class ActivityDialer_crew extends AppCompatActivity {

    /**
     * Ties the system's answer back to this screen; onActivityResult ignores any other code.
     */
    public static final int REQUEST_ROLE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer_crew);
        findViewById(R.id.btn_dialer_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RoleManager exists only from Q on, which the version check guarantees before
                    // the cast.
                    intent = ((RoleManager) getSystemService(ROLE_SERVICE)).createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                } else {
                    openSplash();
                    return;
                }
                startActivityForResult(intent, REQUEST_ROLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROLE) {
            // The result code is not checked, so refusal and consent both continue to splash.
            openSplash();
        }
    }

    public final void openSplash() {
        startActivity(new Intent(this, ActivitySplash_crew.class));
        // Finishing removes this screen from the back stack, so pressing back on splash does not
        // return here.
        finish();
    }
}
