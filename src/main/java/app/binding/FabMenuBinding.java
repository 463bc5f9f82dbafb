/*
 * Stores the views of a screen with a floating-action menu, a card, an icon, a list and a footer
 * count in final fields. The caller builds the views and passes them by position. The constructor
 * keeps eleven of the fifteen arguments and leaves out searchField, ll, rl and bar. There is no
 * inflate or getRoot here.
 */
package app.binding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class FabMenuBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ElasticCardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final FloatingActionButton secondaryButton;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Filled from the fabMenu parameter, the eleventh argument.
     */
    @NonNull
    public final FloatingActionsMenu actionMenu;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView countText;

    /**
     * Types alone do not guard the order. addButton and secondaryButton are both
     * FloatingActionButton, and contentLayout, bar and footerLayout are LinearLayouts. rootLayout,
     * ll and rl are RelativeLayouts, and titleText and countText are TextViews. A swap within any
     * of these groups compiles and binds the wrong view.
     */
    public FabMenuBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView card,
                           @NonNull ImageView icon, @NonNull EditText searchField,
                           @NonNull FloatingActionButton addButton,
                           @NonNull FloatingActionButton secondaryButton,
                           @NonNull RelativeLayout ll, @NonNull LinearLayout contentLayout,
                           @NonNull RelativeLayout rl, @NonNull LinearLayout bar,
                           @NonNull FloatingActionsMenu fabMenu,
                           @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                           @NonNull LinearLayout footerLayout,
                           @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.card = card;
        this.icon = icon;
        this.addButton = addButton;
        this.secondaryButton = secondaryButton;
        this.contentLayout = contentLayout;
        this.actionMenu = fabMenu;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.countText = countText;
    }

}
