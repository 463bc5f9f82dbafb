/*
 * Decides where the user goes when the app opens. On the first run it builds the consent layout by
 * hand. That run is marked by the "firstTimeInside" flag in the "CallAnnouncer" preferences. The
 * privacy link opens only while a network is connected, and agreeing clears the flag, starts an
 * app open ad load and moves on. On later runs it loads the ad at once, then routes by Android
 * version, granted runtime permissions and call screening or default-dialer status to the dialer,
 * permissions or splash screen, and finishes. loadAd needs the process's Application to be
 * MyApplication, whose ad manager holds the shared load state.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.ads.appopen.AppOpenAdLoader;
import app.binding.ItemLayoutBinding;
import app.util.LocaleHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class ActivityUserConsent_crew extends AppCompatActivity {

    /**
     * Set true in onStart and onPause and cleared in onResume; nothing else in this class reads
     * it.
     */
    public boolean paused = false;
    /**
     * Assigned in onCreate before anything reads it; the agree listener writes the consent flag
     * back through this same instance.
     */
    public SharedPreferences prefs;
    /**
     * Assigned only on the first-run path; on later launches no layout is set and this stays null.
     */
    public ItemLayoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the default night mode to 1 and re-apply it to every live delegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Must be assigned before the flag read just below and before the agree listener runs.
        prefs = getSharedPreferences("CallAnnouncer", Context.MODE_PRIVATE);
        LocaleHelper.applySavedLocale(this);

        // A missing key defaults to true, so a fresh install or cleared data always takes the
        // consent path.
        boolean isfirsttime = prefs.getBoolean("firstTimeInside", true);

        if (isfirsttime) {
            // Inflated with no parent, so the root view itself can be passed to setContentView.
            View view = getLayoutInflater().inflate(R.layout.activity_user_consent_crew, null, false);
            // id tracks the lookup in progress, so if a view is missing the thrown message names
            // exactly that view. Example: btnAgree is found but txt_privacy is absent, which
            // leaves id at R.id.txt_privacy.
            int id = R.id.btnAgree;
            AppCompatButton btnAgree = view.findViewById(R.id.btnAgree);
            if (btnAgree != null) {
                id = R.id.txt_privacy;
                TextView txtPrivacy = view.findViewById(R.id.txt_privacy);
                if (txtPrivacy != null) {
                    id = R.id.txt_termcondition;
                    TextView txtTermcondition = view.findViewById(R.id.txt_termcondition);
                    if (txtTermcondition != null) {
                        // Assumes the layout's root is a LinearLayout; any other root type throws
                        // ClassCastException here.
                        LinearLayout root = (LinearLayout) view;
                        binding = new ItemLayoutBinding(root, btnAgree, txtPrivacy, txtTermcondition);
                        setContentView(root);
                        binding.txtPrivacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the active network's connected state at the moment of the
                                // click decides whether the link opens.
                                boolean isConnected = false;
                                ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (connec != null) {
                                    NetworkInfo networkInfo = connec.getActiveNetworkInfo();
                                    if (networkInfo != null && networkInfo.isConnected()) {
                                        // connected to the internet
                                        isConnected = true;
                                    }
                                }
                                if (isConnected) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://policy.example/privacypolicy_callannouncer.html"));
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "No Internet Available !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        binding.txtTermcondition.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        binding.btnAgree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is written before navigating, so a relaunch skips
                                // consent even though this activity finishes right after; apply()
                                // saves asynchronously.
                                prefs.edit().putBoolean("firstTimeInside", false).apply();

                                // loadAd returns without a request if one is already loading or a
                                // fresh ad is cached.
                                loadAd();
                                // From M on, the user passes through the permission screen first;
                                // before M, permissions are granted at install, so splash follows
                                // directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    startActivity(new Intent(ActivityUserConsent_crew.this, ActivityPermissions_crew.class));
                                } else {
                                    startActivity(new Intent(ActivityUserConsent_crew.this, ActivitySplash_crew.class));
                                }
                                finish();
                            }
                        });
                        // Returning here is what keeps a fully wired layout from falling through
                        // to the missing-view exception.
                        return;
                    }
                }
            }
            // Reached only when one of the three findViewById calls returned null.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            // Later launches: start the ad load, pick the next screen and finish without showing
            // any layout.
            loadAd();
            Intent intent = null;

            // Q and above: with phone-state and contacts permission, users without the call
            // screening role go to the dialer screen and role holders go to splash; missing either
            // permission leads to the permission screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // The RoleManager from getSystemService is used without a null check.
                    if (!((RoleManager) getSystemService(ROLE_SERVICE)).isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                        intent = new Intent(this, ActivityDialer_crew.class);

                    } else {
                        intent = new Intent(this, ActivitySplash_crew.class);
                    }
                } else {
                    intent = new Intent(this, ActivityPermissions_crew.class);

                }
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P, WRITE_EXTERNAL_STORAGE is also required. The
                // default-dialer package stands in for the call screening role.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    boolean isDefaultDialer = false;
                    // Always true inside this P branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                        // With no TelecomManager, isDefaultDialer stays false and the user goes to
                        // the dialer screen.
                        if (telecomManager != null) {
                            isDefaultDialer = getPackageName().equals(telecomManager.getDefaultDialerPackage());
                        }

                    }
                    if (!isDefaultDialer) {
                        intent = new Intent(this, ActivityDialer_crew.class);

                    } else {
                        intent = new Intent(this, ActivitySplash_crew.class);
                    }


                    startActivity(intent);
                    finish();

                } else {
                    startActivity(new Intent(this, ActivityPermissions_crew.class));
                }
            } else {
                // Below P: on M through O the three permissions decide between splash and the
                // permission screen; below M splash opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(this, ActivitySplash_crew.class));
                    } else {
                        startActivity(new Intent(this, ActivityPermissions_crew.class));
                    }
                } else {
                    startActivity(new Intent(this, ActivitySplash_crew.class));
                }
            }
            // Finishing removes this gate from the back stack, so back from the next screen does
            // not return here.
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        paused = true;

    }

    /**
     * Requests an app open ad through the shared AppOpenAdManager in MyApplication. isLoadingAd is
     * set before the asynchronous load, so a second call while the first request is pending, or
     * while an unexpired ad is cached, does nothing. The result is handed to AppOpenAdLoader
     * together with the manager.
     */
    public final void loadAd() {
        Application application = getApplication();
        // A different Application class would throw ClassCastException at this cast.
        MyApplication.AppOpenAdManager adManager = ((MyApplication) application).appOpenAdManager;
        Log.d("openAppAdTest", "The app open ad is not ready yet.");
        if (!adManager.isLoadingAd && !adManager.isAdAvailable()) {
            adManager.isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(this, getString(R.string.open_app_id), request, 1, new AppOpenAdLoader(adManager));
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paused) {
            paused = false;

        }
    }
}
