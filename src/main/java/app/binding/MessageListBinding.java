/*
 * Holds the views of a list screen in final fields: an on/off switch, a search field, a two-button
 * floating menu and a count label. The caller supplies every view. The constructor copies fourteen
 * of the sixteen arguments and leaves out ll and rl. There is no inflate or getRoot, so the caller
 * owns inflation and reads rootLayout directly.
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
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class MessageListBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final SwitchButton enabledSwitch;

    @NonNull
    public final ElasticCardView btnBack;

    @NonNull
    public final ImageView deletebtn;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final FloatingActionButton fbB;

    /**
     * Filled from the parameter named bar, the eighth argument.
     */
    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout layoutsearch;

    /**
     * Filled from fabMenu, the twelfth argument.
     */
    @NonNull
    public final FloatingActionsMenu actionMenu;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    /**
     * Holds a LinearLayout, passed as the fifteenth argument.
     */
    @NonNull
    public final LinearLayout txtNoHistory;

    @NonNull
    public final TextView countText;

    /**
     * Arguments are positional. The LinearLayouts (bar, ll, layoutsearch, txtNoHistory), the
     * RelativeLayouts (rootLayout, rl) and the two FloatingActionButtons can each be swapped
     * within their type without a compile error.
     */
    public MessageListBinding(@NonNull RelativeLayout rootLayout, @NonNull SwitchButton enabledSwitch,
                               @NonNull ElasticCardView btnBack, @NonNull ImageView deletebtn,
                               @NonNull EditText etSearch, @NonNull FloatingActionButton addButton,
                               @NonNull FloatingActionButton fbB, @NonNull LinearLayout bar,
                               @NonNull LinearLayout ll, @NonNull RelativeLayout rl,
                               @NonNull LinearLayout layoutsearch, @NonNull FloatingActionsMenu fabMenu,
                               @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                               @NonNull LinearLayout txtNoHistory, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.enabledSwitch = enabledSwitch;
        this.btnBack = btnBack;
        this.deletebtn = deletebtn;
        this.etSearch = etSearch;
        this.addButton = addButton;
        // fbB comes from the seventh argument. addButton is the sixth and has
        // the same type.
        this.fbB = fbB;
        // The ninth and tenth arguments, ll and rl, fall between this field's source and
        // layoutsearch and have no field.
        this.headerLayout = bar;
        this.layoutsearch = layoutsearch;
        this.actionMenu = fabMenu;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.txtNoHistory = txtNoHistory;
        this.countText = countText;
    }

}
