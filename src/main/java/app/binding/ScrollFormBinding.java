/*
 * Keeps a ScrollView root, one AppCompatButton and one LinearLayout supplied by the caller. Each
 * constructor argument goes into its final field, with no lookup or inflation of its own.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Holds the views of one layout.
 */
public final class ScrollFormBinding {
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final LinearLayout contentLayout;

    public ScrollFormBinding(@NonNull ScrollView rootLayout,
                             @NonNull AppCompatButton actionButton,
                             @NonNull LinearLayout contentLayout) {
        // The rootLayout parameter is stored under the name scrollView.
        this.scrollView = rootLayout;

        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
    }
}
