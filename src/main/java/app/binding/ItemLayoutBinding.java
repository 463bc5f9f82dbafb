package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Views of a single list item, with containerLayout as its root.
 */
public final class ItemLayoutBinding {
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;

    /**
     * Order matters here: the first TextView becomes primaryText and the second becomes
     * secondaryText.
     */
    public ItemLayoutBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatButton appCompatButton, @NonNull TextView textView, @NonNull TextView textView2) {
        this.containerLayout = linearLayout;
        this.actionButton = appCompatButton;
        this.primaryText = textView;
        this.secondaryText = textView2;
    }
}
