/*
 * Holds references to the views of the fragment_color_calling_contact_crew layout: a RecyclerView
 * list with select-all, delete and add controls. inflate creates the detached tree, finds each
 * view by id and passes them to the constructor by position. getRoot returns the root to attach.
 * Only view references are kept; nothing here sets listeners or state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elroria.callername.sms.announcer.callerid.free.R;

public final class MessageLayoutBinding {
    @NonNull
    public final LinearLayout layoutSelect;
    @NonNull
    public final LinearLayout layoutsearch;
    @NonNull
    public final TextView txtSelected;
    @NonNull
    public final LinearLayout txtNoHistory;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final AppCompatButton deletebtn;
    @NonNull
    public final RecyclerView recycleviewColor;
    @NonNull
    public final TextView selectAll;
    @NonNull
    public final TextView btnAddList;

    /**
     * The order of same-typed arguments decides the binding. The TextViews go to btnAddList,
     * selectAll and txtSelected, and the LinearLayouts go to layoutSelect, layoutsearch and
     * txtNoHistory.
     */
    public MessageLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull AppCompatButton appCompatButton, @NonNull EditText editText, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull RecyclerView recyclerView, @NonNull TextView textView2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView3) {
        this.rootLayout = relativeLayout;
        this.btnAddList = textView;
        this.deletebtn = appCompatButton;
        this.layoutSelect = linearLayout;
        this.layoutsearch = linearLayout2;
        this.recycleviewColor = recyclerView;
        this.selectAll = textView2;
        this.txtNoHistory = linearLayout3;
        this.txtSelected = textView3;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast happens at inflation, so a layout whose root is not a RelativeLayout fails here
        // with a ClassCastException. A null parent leaves the tree unattached.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_color_calling_contact_crew, null, false);
        // Argument position decides each field. For example, R.id.txtNoHistory is the ninth
        // argument, linearLayout3, so it lands in txtNoHistory. A missing id gives null from
        // findViewById.
        return new MessageLayoutBinding(root, root.findViewById(R.id.btnAddList), root.findViewById(R.id.deletebtn),
                root.findViewById(R.id.etSearch), root.findViewById(R.id.layoutSelect),
                root.findViewById(R.id.layoutsearch), root.findViewById(R.id.recycleviewColor),
                root.findViewById(R.id.selectAll), root.findViewById(R.id.txtNoHistory),
                root.findViewById(R.id.txtSelected));
    }
}
