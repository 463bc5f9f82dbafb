/*
 * Inflates one RelativeLayout-rooted screen and keeps eleven of its views in final fields for the
 * caller. inflate looks each view up by id and hands the results to the constructor by position.
 * The constructor copies them into fields and leaves out the sixth argument. There is no getRoot
 * method, so callers read rootLayout directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class ContactsBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ElasticCardView btnApply;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView countText;

    /**
     * Only position decides where each view lands. The LinearLayouts headerLayout, emptyLayout,
     * contentLayout and footerLayout can be swapped by a caller without a compile error. The sixth
     * parameter, rl, has no field.
     */
    public ContactsBinding(@NonNull RelativeLayout rootLayout, @NonNull LinearLayout headerLayout,
                            @NonNull ElasticCardView btnApply, @NonNull EditText searchField, @NonNull LinearLayout emptyLayout,
                            @NonNull RelativeLayout rl,
                            @NonNull LinearLayout contentLayout, @NonNull ProgressBar loadingBar,
                            @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                            @NonNull LinearLayout footerLayout, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.btnApply = btnApply;
        this.searchField = searchField;
        this.emptyLayout = emptyLayout;
        this.contentLayout = contentLayout;
        this.loadingBar = loadingBar;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.countText = countText;
    }

    @NonNull
    public static ContactsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's own root. The
        // cast requires that root to be a RelativeLayout and throws ClassCastException otherwise.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_add_color_contact_crew, null, false);
        // Worked mapping: layoutNoContacts becomes emptyLayout, layoutList fills the rl slot,
        // layoutContent becomes contentLayout, layoutSelected becomes footerLayout and txtCount
        // becomes countText. Each lookup is cast to its parameter type, so a view of another class
        // throws ClassCastException. findViewById yields null for an id not in this layout, and
        // @NonNull does not stop that at runtime.
        return new ContactsBinding(root, root.findViewById(R.id.header), root.findViewById(R.id.btnApply),
                root.findViewById(R.id.etSearch), root.findViewById(R.id.layoutNoContacts),
                root.findViewById(R.id.layoutList), root.findViewById(R.id.layoutContent),
                root.findViewById(R.id.progressBar), root.findViewById(R.id.recyclerContacts),
                root.findViewById(R.id.txtTitle), root.findViewById(R.id.layoutSelected), root.findViewById(R.id.txtCount));
    }
}
