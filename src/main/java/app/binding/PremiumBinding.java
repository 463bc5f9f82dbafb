/*
 * Keeps seven views of a RelativeLayout-rooted screen: the root, a card, an icon, three buttons
 * and a text line. The caller constructs the views and passes them by position. The constructor
 * leaves out titleText, adsLayout, bar, progressLayout, adView, premiumLayout and privacyText.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class PremiumBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ElasticCardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final AppCompatButton monthlyButton;

    @NonNull
    public final AppCompatButton yearlyButton;

    @NonNull
    public final AppCompatButton lifetimeButton;

    @NonNull
    public final TextView priceText;

    public PremiumBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleText,
                           @NonNull ElasticCardView card, @NonNull ImageView icon,
                           @NonNull AppCompatButton monthlyButton, @NonNull AppCompatButton yearlyButton,
                           @NonNull AppCompatButton cancelSub,
                           @NonNull LinearLayout adsLayout, @NonNull LinearLayout bar,
                           @NonNull RelativeLayout progressLayout, @NonNull TemplateView adView,
                           @NonNull LinearLayout premiumLayout, @NonNull TextView privacyText,
                           @NonNull TextView subscriptionTitle) {
        this.rootLayout = rootLayout;
        this.card = card;
        this.icon = icon;
        this.monthlyButton = monthlyButton;
        this.yearlyButton = yearlyButton;
        // lifetimeButton receives the cancelSub parameter, the seventh argument and third
        // AppCompatButton. All three buttons share a type, so only position keeps them in order.
        this.lifetimeButton = cancelSub;

        // priceText receives subscriptionTitle, the last argument, not titleText or privacyText.
        this.priceText = subscriptionTitle;
    }

}
