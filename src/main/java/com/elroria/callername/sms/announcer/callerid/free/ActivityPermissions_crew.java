/*
 * Requests the runtime permissions on a button tap. Once every permission is granted, it picks the
 * next screen from the device version and from whether the app already holds the call screening
 * role or is the default dialer. While any permission is missing the screen stays open, and when
 * the system will no longer prompt, a dialog leading to the app settings appears.
 * requiredPermissions serves both the request and the check, so the two cannot differ.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;

/**
 * Asks for the phone and contacts permissions (and storage up to P), then routes on as the
 * consent screen does: to the dialer screen while the call screening role (default dialer on P)
 * is missing, else to splash.
 */
public class ActivityPermissions_crew extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult; results that arrive under other codes are ignored.
     */
    public static final int REQUEST_PERMISSIONS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_crew);
        findViewById(R.id.btn_permissions_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(ActivityPermissions_crew.this, requiredPermissions(), REQUEST_PERMISSIONS);
            }
        });
    }

    public static String[] requiredPermissions() {
        // Storage write is asked only up to P; later versions get the two-permission list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Each permission is rechecked with checkSelfPermission instead of reading grantResults,
        // so one granted earlier also counts and an empty result array does no harm; the first
        // missing one ends the method.
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Denied for good: only the app settings can grant it now.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    AppUtils.createPermissionDialog(this, "phone and contacts").show();
                }
                // Whether or not the dialog appeared, the screen stays until every permission is
                // granted.
                return;
            }
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!((RoleManager) getSystemService(ROLE_SERVICE)).isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                intent = new Intent(this, ActivityDialer_crew.class);
            } else {
                intent = new Intent(this, ActivitySplash_crew.class);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            // A null telecom service counts as not being the default dialer, which sends the user
            // to the dialer screen.
            if (telecomManager == null || !getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
                intent = new Intent(this, ActivityDialer_crew.class);
            } else {
                intent = new Intent(this, ActivitySplash_crew.class);
            }
        } else {
            // Below P no role or dialer change is requested, so splash follows directly.
            intent = new Intent(this, ActivitySplash_crew.class);
        }
        startActivity(intent);
        finish();
    }
}
