/*
 * Inflates one RelativeLayout-rooted layout and keeps ten of its views in final fields. inflate is
 * the entry point: it inflates the layout, looks each child up by id and passes the results to the
 * constructor by position. The constructor keeps ten of them and leaves out rl and bar. getRoot
 * returns rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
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
public final class HomeBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * inflate fills this with the view whose id is bar.
     */
    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ElasticCardView btnSave;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Taken from the eighth parameter, named loading.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView countText;

    /**
     * The bar parameter is separate from the headerLayout field and has no field of its own, and
     * neither has rl. headerLayout, emptyLayout, bar and bottomLayout are all LinearLayouts, so
     * only position keeps them apart.
     */
    public HomeBinding(@NonNull RelativeLayout rootLayout, @NonNull LinearLayout headerLayout,
                        @NonNull ElasticCardView btnSave, @NonNull EditText searchField, @NonNull LinearLayout emptyLayout,
                        @NonNull RelativeLayout rl,
                        @NonNull LinearLayout bar, @NonNull ProgressBar loading,
                        @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                        @NonNull LinearLayout bottomLayout, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.btnSave = btnSave;
        this.searchField = searchField;
        this.emptyLayout = emptyLayout;
        this.loadingBar = loading;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.bottomLayout = bottomLayout;
        this.countText = countText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is cast in the constructor call below, so a root that is not a RelativeLayout
        // throws ClassCastException there.
        View root = inflater.inflate(R.layout.activity_add_contact_announcerlist_crew, null, false);
        // Worked mapping: layoutTop goes to the rl slot and layoutsearch to the bar slot.
        // progressBar becomes loadingBar, txtHeader becomes titleText, layoutSelected becomes
        // bottomLayout and txtSelected becomes countText.
        return new HomeBinding((RelativeLayout) root, root.findViewById(R.id.bar),
                root.findViewById(R.id.btnSave), root.findViewById(R.id.etSearch),
                root.findViewById(R.id.layoutNoContacts), root.findViewById(R.id.layoutTop),
                root.findViewById(R.id.layoutsearch), root.findViewById(R.id.progressBar),
                root.findViewById(R.id.recyclerView), root.findViewById(R.id.txtHeader),
                root.findViewById(R.id.layoutSelected), root.findViewById(R.id.txtSelected));
    }
}
