/*
 * Runs the app's main screen: a drawer and a bottom bar around a fragment container, back-key
 * handling, announcer service start-up and a rating prompt. onCreate opens the "CallNameAnnouncer"
 * preferences, wires the drawer to onNavigationItemSelected (which swaps fragments through
 * showFragment) and shows the home fragment. It then starts a service when a stored announcement
 * flag is on, and counts launches to decide whether to call showRatingDialog. onBackPressed reads
 * the same preferences to choose between closing the drawer, showing that prompt and confirming
 * exit. onDestroy dismisses the prompt if it is still showing.
 */
package com.elroria.callername.sms.announcer.callerid.free.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import app.util.LocaleHelper;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.service.BatteryAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;
import com.google.android.material.navigation.NavigationView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public ImageView menuImageView;
    public com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView;
    public com.google.android.material.navigation.NavigationView navigationView;
    /**
     * Holds the most recently built rating dialog; each showRatingDialog call replaces it, and
     * onDestroy dismisses only this one.
     */
    public AlertDialog ratingDialog;
    public SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it shows the
        // pending rating prompt, or else the exit confirmation.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            // Closing the drawer uses up this press. The rating prompt otherwise needs
            // sendRecClick set and rateUsClicked unset, and only the dialog's two buttons set
            // rateUsClicked, so dismissing it any other way lets it reappear on the next back
            // press.
            this.drawerLayout.closeDrawer(Gravity.START);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && preferences != null && !preferences.getBoolean("rateUsClicked", false) && preferences.getBoolean("sendRecClick", false)) {
            // Below API 23 there is no rating prompt, so back goes on to the exit confirmation.
            showRatingDialog();
        } else {
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, so "Yes" leaves the app instead of returning to an earlier
            // screen.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "No" shares this listener, so it only
                    // dismisses the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishAffinity();
                    }
                }
            };
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit ?");
            builder.setTitle("Exit Application");
            builder.setIcon(R.drawable.ic_icon_alert);
            builder.setPositiveButton("Yes", positiveListener);
            builder.setNegativeButton("No", positiveListener);
            builder.show();
        }
    }

    /**
     * Replaces whatever the container holds with the given fragment and records the transaction on
     * the back stack; commit schedules it asynchronously, so the fragment is not attached yet when
     * this returns.
     */
    public void showFragment( Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.container, fragment, null);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only four drawer items change the screen; for any other ID the current fragment stays,
        // yet the drawer still closes and returning true marks the item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            showFragment(new app.announcer.list.HomeFragment());
        } else if (id == R.id.nav_settings) {
            showFragment(new app.announcer.list.SettingsFragment());
        } else if (id == R.id.nav_announcer_list) {
            showFragment(new app.announcer.list.AnnouncerListFragment());
        } else if (id == R.id.nav_color_contacts) {
            showFragment(new app.announcer.list.ColorCallingContactFragment());
        }
        this.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opened first because the service checks, the launch counter and onBackPressed all read
        // this same preferences file.
        preferences = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
        LocaleHelper.applySavedLocale(this);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
        this.bottomNavigationView = findViewById(R.id.bottom_navigation);
        this.menuImageView = findViewById(R.id.img_menu);
        this.menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Throws IllegalArgumentException when there is no start drawer
                MainActivity.this.drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Returning false tells the bottom bar not to mark the tapped item as selected.
        this.bottomNavigationView.setOnItemSelectedListener(new com.google.android.material.bottomnavigation.BottomNavigationView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return false;
            }
        });
        // A null tint list draws the drawer's menu icons in their own colours instead of one
        // shared tint.
        this.navigationView.setItemIconTintList(null);
        this.navigationView.setNavigationItemSelectedListener(this);
        showFragment(new app.announcer.list.HomeFragment());

        // Restart the announcer service when any announcement is enabled
        if (this.preferences.getBoolean("whatsAppSenderName", false) || this.preferences.getBoolean("whatsAppMessageContent", false) || this.preferences.getBoolean("sms", false) || this.preferences.getBoolean("smscontent", false) || this.preferences.getBoolean("isBatteryAnnounce", false)) {
            // Battery announcing takes precedence: when it is on, only this branch runs, even if
            // SMS or WhatsApp flags are also set.
            if (this.preferences.getBoolean("isBatteryAnnounce", false)) {
                // From API 26 the battery announcer runs inside the SMS service, so that is the
                // one checked and started.
                if (!AppUtils.isServiceRunning(Build.VERSION.SDK_INT < 26 ? BatteryAnnouncerService_crew.class : SMSAnnouncerService_crew.class, this)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Below API 26 a plain started service is used; startForegroundService
                        // exists only from API 26.
                        startService(new Intent(this, BatteryAnnouncerService_crew.class));
                    } else {
                        // A service started this way must call startForeground soon after
                        // starting, or the system stops it.
                        startForegroundService(new Intent(this, SMSAnnouncerService_crew.class));
                    }
                }
            } else if (!AppUtils.isServiceRunning(SMSAnnouncerService_crew.class, this) && Build.VERSION.SDK_INT >= 26) {
                // Without battery announcing, the SMS service is started only from API 26; on
                // older versions nothing is started here, even when SMS or WhatsApp announcing is
                // enabled.
                startForegroundService(new Intent(this, SMSAnnouncerService_crew.class));
            }
        }

        // Count launches up to 3; the rating dialog shows on the second one
        if (this.preferences.getInt("firstTimeRateUs", 0) < 3) {
            // Trace: the first launch stores 1, the second stores 2 and shows the prompt below,
            // and the third stores 3. From then on the count stays at 3 and never equals 2 again,
            // so onCreate shows the prompt at most once.
            this.preferences.edit().putInt("firstTimeRateUs", this.preferences.getInt("firstTimeRateUs", 0) + 1).apply();
        }
        if (this.preferences.getInt("firstTimeRateUs", 0) == 2 && !this.preferences.getBoolean("rateUsClicked", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRatingDialog();
        }
    }


    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from outliving
        // its activity's window.
        if (this.ratingDialog != null && this.ratingDialog.isShowing()) {
            this.ratingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds and shows the rating prompt from dialog_rating_crew. Any exception while inflating,
     * finding views or wiring listeners is printed and the prompt is not shown; a missing view ID
     * surfaces as a NullPointerException caught here.
     */
    public final void showRatingDialog() {
        try {
            LayoutInflater inflaterOne = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflaterOne != null) {
                View dialogView = inflaterOne.inflate(R.layout.dialog_rating_crew, null);
                AlertDialog.Builder builderOne = new AlertDialog.Builder(MainActivity.this);
                if (dialogView != null) {
                    try {
                        builderOne.setView(dialogView);
                        final MaterialRatingBar ratingBar = dialogView.findViewById(R.id.rateStars);
                        ratingDialog = builderOne.create();
                        if (ratingDialog.getWindow() != null) {
                            // A transparent window background lets only the inflated layout's own
                            // drawing show.
                            ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        final TextView allowButton = dialogView.findViewById(R.id.rateUsAllow);
                        ImageView noThanks = dialogView.findViewById(R.id.noThanks);
                        noThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the close icon counts as answering, so neither onCreate
                                // nor onBackPressed shows the prompt again.
                                StringUtils.putBooleanPref(preferences, "rateUsClicked", true);
                                ratingDialog.dismiss();
                            }
                        });

                        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar materialRatingBar, float v) {
                            }
                        });
                        allowButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Any tap on this button marks the prompt answered, even when its
                                // text matches "no thanks" and no other action follows.
                                StringUtils.putBooleanPref(preferences, "rateUsClicked", true);
                                if (!allowButton.getText().toString().equalsIgnoreCase("no thanks")) {
                                    // Only a rating strictly above 4.0 opens the store page; a
                                    // rating of exactly 4.0, or 0 when the stars were never
                                    // touched, goes to the email branch.
                                    if (ratingBar.getRating() > 4.0f) {
                                        try {
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Uri.encode percent-escapes the subject and body, so the
                                        // space in the subject becomes %20 in the mailto URI.
                                        String uriText = "mailto:" + "feedback@mail.example" +
                                                "?&subject=" + Uri.encode("Caller Name Announcer") +
                                                "&body=" + Uri.encode("Enter here");
                                        Intent intent = new Intent(Intent.ACTION_SENDTO,
                                                Uri.parse(uriText));
                                        // An ActivityNotFoundException, raised when no app handles
                                        // the intent, is caught here so the dialog still dismisses
                                        // below.
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Reached on every path of this click, so the prompt always closes
                                // after a tap.
                                ratingDialog.dismiss();
                            }
                        });
                        ratingDialog.show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
