/*
 * Inflates a RelativeLayout-rooted screen with a back control, an on/off switch, a tab strip and a
 * ViewPager, and keeps those four views plus the root. inflate looks up seven ids and passes them
 * by position. The constructor leaves out adsLayout, debugLayout and progressLayout. There is no
 * getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Holds the views of one layout.
 */
public final class TabsBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ElasticCardView btnBack;

    @NonNull
    public final SwitchButton enabledSwitch;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    /**
     * adsLayout and debugLayout are both LinearLayouts, and rootLayout and progressLayout are both
     * RelativeLayouts. Swapping either pair compiles and binds the wrong view.
     */
    public TabsBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView btnBack,
                        @NonNull SwitchButton swchPro, @NonNull LinearLayout adsLayout,
                        @NonNull LinearLayout debugLayout, @NonNull RelativeLayout progressLayout,
                        @NonNull TabLayout tabLayout,
                        @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        // Filled from the parameter swchPro, which inflate looks up by the id of the same name.
        this.enabledSwitch = swchPro;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast requires the inflated root to be a RelativeLayout. With a null parent, inflate
        // returns that root.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_color_calling, null, false);
        return new TabsBinding(root, root.findViewById(R.id.btnBack), root.findViewById(R.id.swchPro),
                root.findViewById(R.id.adsLayout), root.findViewById(R.id.debugLayout),
                root.findViewById(R.id.progressLayout), root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.viewPager));
    }
}
