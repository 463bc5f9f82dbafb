/*
 * Stand-in for the Google native ads template view (not served here). The ads stand-in
 * delivers no native ad, so this is a plain, empty FrameLayout.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike the real view, which binds the ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }

    public void setStyles(NativeTemplateStyle styles) {
    }
}
