/*
 * Installs a newly loaded native ad into the home fragment's template view, styled with a white
 * background. An ad that arrives after the fragment lost its activity is destroyed at once.
 * Otherwise the previous ad is destroyed before the new one replaces it. The template and
 * placeholder views are looked up again from the activity on every load.
 */
package app.announcer.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final HomeFragment host;

    public NativeAdLoadedListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after the fragment left its activity is dropped.
        if (host.getActivity() == null) {
            nativeAd.destroy();
            return;
        }
        // Once host.nativeAd is overwritten below, the old ad can no longer be reached from here,
        // so it is released first.
        if (host.nativeAd != null) {
            host.nativeAd.destroy();
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        host.nativeAd = nativeAd;
        // These lookups also supply the views that AdLoadListener toggles. findViewById returns
        // null if the activity's layout lacks these ids.
        host.templateView = host.getActivity().findViewById(R.id.my_template);
        host.adPlaceholderText = host.getActivity().findViewById(R.id.adPlaceText);
        final NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
        host.templateView.setStyles(styles);
        host.templateView.setNativeAd(host.nativeAd);
    }
}
