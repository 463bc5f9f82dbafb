/*
 * Groups a LinearLayout, an AppCompatButton and a TextView so callers reach them through one final
 * object. The constructor stores each argument unchanged. There is no inflate method, so the
 * caller creates and supplies the views.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Holds the views of one layout.
 */
public final class ButtonBarBinding {
    @NonNull
    public final LinearLayout barLayout;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final TextView statusText;

    public ButtonBarBinding(@NonNull LinearLayout barLayout, @NonNull AppCompatButton actionButton,
                             @NonNull TextView statusText) {
        this.barLayout = barLayout;
        this.actionButton = actionButton;
        this.statusText = statusText;
    }
}
