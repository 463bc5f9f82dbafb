package com.elroria.callername.sms.announcer.callerid.free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import c.d.d.e.a;
import c.d.g.b.a.e_2;
import c.d.j.e.j_2;
import c.d.j.e.l_2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import e.p.f_2;
import e.p.i_2;
import e.p.r;
import e.p.s;

import java.io.IOException;
import java.util.Date;

/**
 * Initializes Fresco and Mobile Ads, tracks the most recently started activity, and owns the
 * single AppOpenAdManager.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, i_2 {

    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco setup: SoLoader, image pipeline and drawee controller supplier.
        c.d.j.q.b.b();
        // A second initialization only logs a warning. The flag is set on the first call.
        if (c.d.g.b.a.b.b) {
            a.k(c.d.g.b.a.b.class,
                    "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!");
        } else {
            c.d.g.b.a.b.b = true;
        }
        try {
            c.d.j.q.b.b();
            boolean soLoaderFlag = SoLoader.a_4;
            // SoLoader setup writes to disk, so StrictMode is relaxed for it. The finally block
            // restores the previous policy even if setup throws.
            StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
            try {
                SoLoader.b(null);
                SoLoader.c(this, 0);
            } finally {
                StrictMode.setThreadPolicy(policy);
            }
            c.d.j.q.b.b();
        } catch (IOException e) {
            c.d.j.q.b.b();
            // SoLoader failure is fatal. It is rethrown unchecked, so application start aborts.
            throw new RuntimeException("Could not initialize SoLoader", e);
        }

        Context applicationContext = getApplicationContext();
        synchronized (l_2.class) {
            c.d.j.q.b.b();
            j_2.a configBuilder = new j_2.a(applicationContext, null);
            l_2.i(new j_2(configBuilder, null));
            c.d.j.q.b.b();
        }
        c.d.j.q.b.b();
        SimpleDraweeView.m = c.d.g.b.a.b.a = new e_2(applicationContext);
        c.d.j.q.b.b();
        c.d.j.q.b.b();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("InterAdTesting", "Initialized");
            }
        });

        registerActivityLifecycleCallbacks(this);
        Log.d("MyApplication", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        s.n.k.a(this);

        // onActivityStarted dereferences this field. Activities start only after
        // Application.onCreate returns, so it is set by then.
        appOpenAdManager = new AppOpenAdManager();
    }


    @r(f_2.a.ON_START)
    public void onMoveToForeground() {
        // shouldShow is false, so this path never shows an ad. It only logs the ad state.
        appOpenAdManager.showAdIfAvailable(false, currentActivity, () -> {
        });
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Track the started activity only while no app open ad is showing.
        if (!appOpenAdManager.isShowingAd) {
            // While an ad is on screen, activities started meanwhile do not replace the tracked
            // one.
            currentActivity = activity;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface AdCallback {
        void onComplete();
    }
/** Inner class that holds the app open ad state and shows the ad. */
    public class AppOpenAdManager {
        public AppOpenAd appOpenAd = null;
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        public long loadTimeMillis = 0;

        public final boolean isAdAvailable() {
            // 1000 * 3600 * 4 = 14,400,000 ms, which fits in an int. An ad loaded 14,400,001 ms
            // ago is unavailable.
            return appOpenAd != null && (new Date().getTime() - loadTimeMillis) < (1000 * 3600 * 4);  // an ad counts as available for 4 hours after loading
        }

        /**
         * Shows the ad if requested, one is loaded and none is already showing.
         */
        public final void showAdIfAvailable(boolean shouldShow, final Activity activity, final AdCallback adCallback) {
            Log.d("AppOpenTest", "isShowingAd : " + isShowingAd);
            Log.d("AppOpenTest", "isAdAvailable : " + isAdAvailable());
            // If any condition fails, the method returns without touching state or callbacks.
            if (!isShowingAd && isAdAvailable() && shouldShow) {
                Log.d("openAppAdTest", "Will show ad.");
                appOpenAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                MyApplication.AppOpenAdManager.this.appOpenAd = null;
                                isShowingAd = false;
                                Log.d("openAppAdTest", "onAdDismissedFullScreenContent.");

                                adCallback.onComplete();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Dismissal and failure both clear the ad and the showing flag
                                // before calling adCallback. After either one, isAdAvailable() is
                                // false and a new load can start.
                                appOpenAd = null;
                                isShowingAd = false;
                                Log.d("openAppAdTest", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                                Toast.makeText(activity, "onAdFailedToShowFullScreenContent", Toast.LENGTH_SHORT).show();
                                adCallback.onComplete();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("openAppAdTest", "onAdShowedFullScreenContent.");


                            }
                        });
                // The flag is set before show(), so onActivityStarted ignores activities started
                // during the show.
                isShowingAd = true;
                if (currentActivity != null) {
                    appOpenAd.show(activity);
                }
            }

        }
    } }
