package app.binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * View references for a screen with a searchable RecyclerView list and a floating action menu
 * holding add and remove buttons.
 */
public final class ContactsLayoutBinding {
    @NonNull
    public final FloatingActionButton addFab;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout listLayoutOne;
    @NonNull
    public final FloatingActionsMenu fabMenu;
    @NonNull
    public final LinearLayout listLayoutTwo;
    @NonNull
    public final FloatingActionButton removeFab;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final TextView titleText;

    /**
     * Every argument is stored, so order matters within each type. The TextViews go to title,
     * header and footer. The FloatingActionButtons go to add and then remove. The LinearLayouts go
     * to listLayoutOne, listLayoutTwo and footerLayout.
     */
    public ContactsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull AppCompatButton appCompatButton, @NonNull EditText editText, @NonNull FloatingActionButton floatingActionButton, @NonNull FloatingActionButton floatingActionButton2, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull FloatingActionsMenu floatingActionsMenu, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.titleText = textView;
        this.actionButton = appCompatButton;
        this.searchInput = editText;
        this.addFab = floatingActionButton;
        this.removeFab = floatingActionButton2;
        this.listLayoutOne = linearLayout;
        this.listLayoutTwo = linearLayout2;
        this.fabMenu = floatingActionsMenu;
        this.recyclerList = recyclerView;
        this.headerText = textView2;
        this.footerLayout = linearLayout3;
        this.footerText = textView3;
    }
}
