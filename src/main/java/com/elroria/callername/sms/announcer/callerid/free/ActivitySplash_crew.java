/*
 * Decides once in onCreate whether to show a ready app open ad or to go straight on. Either way
 * openMain starts the main screen and finishes this one; when the ad is shown, openMain is handed
 * to the ad manager to run once the ad closes.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;

/**
 * Shows the app open ad loaded since the consent screen, if one is ready, and opens the main
 * screen when it is closed; with no ad, at once.
 */
public class ActivitySplash_crew extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_crew);
        MyApplication.AppOpenAdManager adManager = ((MyApplication) getApplication()).appOpenAdManager;
        // An ad that is already on screen is not shown a second time; the app goes straight to the
        // main screen instead.
        if (!adManager.isShowingAd && adManager.isAdAvailable()) {
            // The only caller that asks for the ad to be shown.
            adManager.showAdIfAvailable(true, this, this::openMain);
        } else {
            openMain();
        }
    }

    public final void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
