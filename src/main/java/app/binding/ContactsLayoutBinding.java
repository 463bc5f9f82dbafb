/*
 * Holds references to the views of the fragment_announcerlist layout: a search field, a
 * RecyclerView, a floating action menu with two buttons, and controls for selecting and deleting
 * items. inflate creates the detached tree, looks up each view by id and hands them to the
 * constructor in positional order. getRoot gives back the root to attach. The binding stores views
 * only; it sets no listeners and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public final class ContactsLayoutBinding {
    @NonNull
    public final FloatingActionButton fbA;
    @NonNull
    public final AppCompatButton deletebtn;
    @NonNull
    public final TextView txtSelected;
    @NonNull
    public final LinearLayout txtNoHistory;
    @NonNull
    public final TextView selectAll;
    @NonNull
    public final LinearLayout layoutSelect;
    @NonNull
    public final FloatingActionsMenu multipleActions;
    @NonNull
    public final LinearLayout layoutsearch;
    @NonNull
    public final FloatingActionButton fbB;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView recycleviewBlockedcalls;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final TextView btnAddList;

    /**
     * Every argument is stored, so order matters within each type. The TextViews go to
     * btnAddList, selectAll and txtSelected. The FloatingActionButtons go to fbA and then fbB. The
     * LinearLayouts go to layoutSelect, layoutsearch and txtNoHistory.
     */
    public ContactsLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull AppCompatButton appCompatButton, @NonNull EditText editText, @NonNull FloatingActionButton floatingActionButton, @NonNull FloatingActionButton floatingActionButton2, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull FloatingActionsMenu floatingActionsMenu, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.btnAddList = textView;
        this.deletebtn = appCompatButton;
        this.etSearch = editText;
        this.fbA = floatingActionButton;
        this.fbB = floatingActionButton2;
        this.layoutSelect = linearLayout;
        this.layoutsearch = linearLayout2;
        this.multipleActions = floatingActionsMenu;
        this.recycleviewBlockedcalls = recyclerView;
        this.selectAll = textView2;
        this.txtNoHistory = linearLayout3;
        this.txtSelected = textView3;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ContactsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The tree is inflated without a parent, so the caller decides where the root goes. Layout
        // parameters on the XML root take effect only once it is added to a parent.
        View root = inflater.inflate(R.layout.fragment_announcerlist, null, false);
        // Arguments bind by position. For example, R.id.selectAll is the eleventh argument,
        // textView2, which becomes selectAll. Swapping two ids of the same type would compile but
        // bind the wrong views.
        return new ContactsLayoutBinding((RelativeLayout) root, root.findViewById(R.id.btnAddList),
                root.findViewById(R.id.deletebtn), root.findViewById(R.id.etSearch),
                root.findViewById(R.id.fbA), root.findViewById(R.id.fbB),
                root.findViewById(R.id.layoutSelect), root.findViewById(R.id.layoutsearch),
                root.findViewById(R.id.multipleActions), root.findViewById(R.id.recycleviewBlockedcalls),
                root.findViewById(R.id.selectAll), root.findViewById(R.id.txtNoHistory),
                root.findViewById(R.id.txtSelected));
    }
}
