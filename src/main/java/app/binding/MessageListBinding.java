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
    public final ElasticCardView card;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final EditText messageField;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final FloatingActionButton sendButton;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout contentLayout;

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
     * Arguments are positional. The LinearLayouts (bar, ll, contentLayout, footerLayout), the
     * RelativeLayouts (rootLayout, rl) and the two FloatingActionButtons can each be swapped
     * within their type without a compile error.
     */
    public MessageListBinding(@NonNull RelativeLayout rootLayout, @NonNull SwitchButton enabledSwitch,
                               @NonNull ElasticCardView card, @NonNull ImageView icon,
                               @NonNull EditText searchField, @NonNull FloatingActionButton addButton,
                               @NonNull FloatingActionButton addMessage, @NonNull LinearLayout bar,
                               @NonNull LinearLayout ll, @NonNull RelativeLayout rl,
                               @NonNull LinearLayout contentLayout, @NonNull FloatingActionsMenu fabMenu,
                               @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
                               @NonNull LinearLayout footerLayout, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.enabledSwitch = enabledSwitch;
        this.card = card;
        this.icon = icon;
        // messageField is filled from the searchField parameter.
        this.messageField = searchField;
        this.addButton = addButton;
        // sendButton comes from addMessage, the seventh argument. addButton is the sixth and has
        // the same type.
        this.sendButton = addMessage;
        // headerLayout comes from bar, the eighth argument, not from ll.
        this.headerLayout = bar;
        this.contentLayout = contentLayout;
        this.actionMenu = fabMenu;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.countText = countText;
    }

}
