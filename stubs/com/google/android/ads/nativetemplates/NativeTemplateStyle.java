/*
 * Stand-in for the Google native ads template style (not served here): built with the one
 * style the app sets, the main background, which the empty TemplateView stand-in has no use for.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    public static class Builder {
        /**
         * Ignores the colour, which the real builder keeps for the template.
         */
        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
