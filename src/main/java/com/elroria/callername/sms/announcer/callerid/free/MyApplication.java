/*
 * Process-wide setup for image loading and Google Mobile Ads, plus app open ad bookkeeping.
 * onCreate initializes Fresco and the ads SDK, registers itself for activity callbacks and process
 * lifecycle events, and creates the AppOpenAdManager. The consent screen's loadAd and the ad
 * loader share that manager's fields. onActivityStarted keeps currentActivity pointing at the last
 * started activity unless an ad is on screen. Each move of the process to the foreground asks the
 * manager to show an ad on that activity. Dismissal or a failed show clears the stored ad, so
 * another one has to be loaded.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Sole holder of app open ad state; the consent screen's loadAd reads and sets its fields.
     */
    public AppOpenAdManager appOpenAdManager;
    /**
     * Last started activity; it is not replaced while an ad is showing.
     */
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco setup: SoLoader, image pipeline and drawee controller supplier.
        Fresco.initialize(this);

        // Initialization runs asynchronously and its listener only logs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("InterAdTesting", "Initialized");
            }
        });

        registerActivityLifecycleCallbacks(this);
        Log.d("MyApplication", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        // ON_START of the whole process reaches onMoveToForeground through
        // MyApplication_LifecycleAdapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // onActivityStarted and onMoveToForeground dereference this, so it has to exist before any
        // activity starts.
        appOpenAdManager = new AppOpenAdManager();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Fires once per return of the whole process to the foreground, not once per activity; the
        // empty callback means nothing follows the ad.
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
        /**
         * Cleared on dismissal or show failure so isAdAvailable reports false until a new load.
         */
        public AppOpenAd appOpenAd = null;
        /**
         * Set by loadAd before a request so overlapping calls do not start a second load.
         */
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        /**
         * Epoch milliseconds of the last load, compared against now in isAdAvailable.
         */
        public long loadTimeMillis = 0;

        /**
         * The window is 1000 * 3600 * 4 = 14,400,000 ms, well within int range. Example: an ad
         * loaded at 10,000 ms is available at 14,409,999 ms and expired at 14,410,000 ms.
         */
        public final boolean isAdAvailable() {
            return appOpenAd != null && (new Date().getTime() - loadTimeMillis) < (1000 * 3600 * 4);  // an ad counts as available for 4 hours after loading
        }

        /**
         * Shows the ad if requested, one is loaded and none is already showing.
         */
        public final void showAdIfAvailable(boolean shouldShow, final Activity activity, final AdCallback adCallback) {
            Log.d("AppOpenTest", "isShowingAd : " + isShowingAd);
            Log.d("AppOpenTest", "isAdAvailable : " + isAdAvailable());
            // All three conditions must hold, so a call with shouldShow false only logs the
            // current state.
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
                                // Same reset as on dismissal, so a failed ad is never retried and
                                // a new load is needed.
                                appOpenAd = null;
                                isShowingAd = false;
                                Log.d("openAppAdTest", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                                // The toast uses the activity passed in, not currentActivity.
                                Toast.makeText(activity, "onAdFailedToShowFullScreenContent", Toast.LENGTH_SHORT).show();
                                adCallback.onComplete();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("openAppAdTest", "onAdShowedFullScreenContent.");


                            }
                        });
                // Marked before show() so onActivityStarted stops replacing currentActivity while
                // the ad is up.
                isShowingAd = true;
                // The null check is on the tracked currentActivity, while the ad is shown on the
                // activity argument.
                if (currentActivity != null) {
                    appOpenAd.show(activity);
                }
            }

        }
    } }
