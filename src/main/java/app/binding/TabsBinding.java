package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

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
    public final ElasticCardView card;

    @NonNull
    public final SwitchButton enabledSwitch;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    /**
     * adsLayout and debugLayout are both LinearLayout, so their order is not checked by the
     * compiler.
     */
    public TabsBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView card,
                        @NonNull SwitchButton swchPro, @NonNull LinearLayout adsLayout,
                        @NonNull LinearLayout debugLayout, @NonNull RelativeLayout progressLayout,
                        @NonNull TabLayout tabLayout,
                        @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.card = card;
        // enabledSwitch is filled from the swchPro parameter.
        this.enabledSwitch = swchPro;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
