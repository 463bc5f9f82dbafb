package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View references for a list screen with add, delete and select-all controls.
 */
public final class SmsLayoutBinding {

    @NonNull
    public final TextView selectAll;
    @NonNull
    public final LinearLayout btnDelete;
    @NonNull
    public final LinearLayout layoutNoItems;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final TextView txtSelected;
    @NonNull
    public final LinearLayout btnAdd;
    @NonNull
    public final TextView btnAddList;

    /**
     * The first three LinearLayouts become btnAdd, btnDelete and layoutNoItems in that order.
     * The TextViews become btnAddList, selectAll and txtSelected.
     */
    public SmsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.btnAdd = linearLayout;
        this.btnAddList = textView;
        this.btnDelete = linearLayout2;
        this.layoutNoItems = linearLayout3;
        this.recyclerList = recyclerView;
        this.selectAll = textView2;
        this.txtSelected = textView3;
    }
}
