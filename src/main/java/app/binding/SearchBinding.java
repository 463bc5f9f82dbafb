/*
 * Keeps ten views of a RelativeLayout-rooted list screen, among them a search field, an
 * empty-state layout, a progress bar and a count label. The caller supplies all twelve constructor
 * arguments. rl and contentLayout get no field, and there is no inflate or getRoot.
 */
package app.binding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class SearchBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ElasticCardView btnSave;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final LinearLayout emptyLayout;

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
     * The seventh parameter is named contentLayout, but no field takes it. headerLayout,
     * emptyLayout, contentLayout and footerLayout are all LinearLayouts, so a caller can reorder
     * them without a compile error.
     */
    public SearchBinding(@NonNull RelativeLayout rootLayout, @NonNull LinearLayout headerLayout,
                          @NonNull ElasticCardView btnSave, @NonNull EditText searchField, @NonNull LinearLayout emptyLayout,
                          @NonNull RelativeLayout rl,
                          @NonNull LinearLayout contentLayout, @NonNull ProgressBar loadingBar,
                          @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                          @NonNull LinearLayout footerLayout, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.btnSave = btnSave;
        this.searchField = searchField;
        this.emptyLayout = emptyLayout;
        // loadingBar comes from the eighth argument, after the two parameters that get no field.
        this.loadingBar = loadingBar;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.countText = countText;
    }

}
