package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View references for a list screen with a top bar and left and right side layouts.
 */
public final class SmsLayoutBinding {

    @NonNull
    public final TextView firstText;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView titleText;

    /**
     * The first three LinearLayouts become topLayout, leftLayout and rightLayout in that order.
     * The TextViews become titleText, firstText and secondText.
     */
    public SmsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.topLayout = linearLayout;
        this.titleText = textView;
        this.leftLayout = linearLayout2;
        this.rightLayout = linearLayout3;
        this.recyclerList = recyclerView;
        this.firstText = textView2;
        this.secondText = textView3;
    }
}
