/*
 * Receives the outcome of an app-open ad request and writes it into the shared manager state. A
 * loaded ad is stored together with its load time. Either outcome clears isLoadingAd.
 */
package app.ads.appopen;

import android.util.Log;

import androidx.annotation.NonNull;

import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.MyApplication;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdLoader extends AppOpenAd.AppOpenAdLoadCallback {
    public final MyApplication.AppOpenAdManager state;

    public AppOpenAdLoader(MyApplication.AppOpenAdManager state) {
        this.state = state;
    }

    @Override
    public void onAdLoaded(@NonNull final AppOpenAd ad) {
        state.appOpenAd = ad;
        state.isLoadingAd = false;
        // Epoch milliseconds from the system clock when the ad arrived, stored beside the ad in
        // the manager.
        state.loadTimeMillis = (new Date()).getTime();
        Log.d("adLoadTest", "onAdLoaded.");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The failure path leaves appOpenAd untouched and resets only the loading flag.
        state.isLoadingAd = false;
        Log.d("openAppAdTest", StringUtils.newBuilder("onAdFailedToLoad: ") .append(loadAdError.getMessage()).toString());
    }
}
