/*
 * Reacts to an ad load outcome by toggling two views on the home fragment. On success the ad
 * template shows and the placeholder text hides; on failure the reverse happens.
 */
package app.announcer.list;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.strings.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdLoadListener extends AdListener {
    public final HomeFragment host;

    public AdLoadListener(HomeFragment host) {
        super();
        this.host = host;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.d("adTest", StringUtils.newBuilder("failed : ").append(loadAdError.getMessage()).toString());
        // templateView and adPlaceholderText must already be assigned on the host, or these calls
        // throw NullPointerException.
        host.templateView.setVisibility(View.GONE);
        host.adPlaceholderText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoaded() {
        Log.d("adTest", "loaded");
        host.templateView.setVisibility(View.VISIBLE);
        host.adPlaceholderText.setVisibility(View.GONE);
    }
}
