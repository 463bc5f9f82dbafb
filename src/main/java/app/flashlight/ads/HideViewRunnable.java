/*
 * Sets a given LinearLayout to GONE when run, so the hide can be posted to a Handler or View; it
 * must run on the main thread.
 */
package app.flashlight.ads;

import android.view.View;
import android.widget.LinearLayout;

import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityBlinkLight;

public class HideViewRunnable implements Runnable {
    public final LinearLayout view;

    public HideViewRunnable(ActivityBlinkLight activityBlinkLight, LinearLayout linearLayout) {
        this.view = linearLayout;
    }

    @Override
    public void run() {
        // GONE also removes the view from layout, unlike INVISIBLE, so neighbouring views shift
        // into its space.
        this.view.setVisibility(View.GONE);
    }
}
