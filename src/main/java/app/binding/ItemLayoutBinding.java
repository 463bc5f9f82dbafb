/*
 * Holds four views handed in by the caller: a LinearLayout container, an AgreeButton-style
 * AppCompatButton named btnAgree, and two TextViews. No layout is inflated or searched here, so
 * the caller must find all four views in one tree before constructing this.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

public final class ItemLayoutBinding {
    @NonNull
    public final AppCompatButton btnAgree;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final TextView txtPrivacy;
    @NonNull
    public final TextView txtTermcondition;

    /**
     * Order matters here: the first TextView becomes txtPrivacy and the second becomes
     * txtTermcondition.
     */
    public ItemLayoutBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull TextView textView, @NonNull TextView textView2) {
        // Each argument goes straight into its field, with no lookups or checks.
        this.containerLayout = linearLayout;
        this.btnAgree = appCompatButton;
        this.txtPrivacy = textView;
        this.txtTermcondition = textView2;
    }
}
