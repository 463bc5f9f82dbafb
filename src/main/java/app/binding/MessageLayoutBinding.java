package app.binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View references for a screen with a message list, side layouts and a bottom bar.
 */
public final class MessageLayoutBinding {
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView titleText;

    /**
     * The order of same-typed arguments decides the binding. The TextViews go to title, status and
     * footer, and the LinearLayouts go to left, right and bottom.
     */
    public MessageLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull AppCompatButton appCompatButton, @NonNull EditText editText, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.titleText = textView;
        this.actionButton = appCompatButton;
        this.leftLayout = linearLayout;
        this.rightLayout = linearLayout2;
        this.recyclerList = recyclerView;
        this.statusText = textView2;
        this.bottomLayout = linearLayout3;
        this.footerText = textView3;
    }
}
