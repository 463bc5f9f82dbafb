/*
 * Sets a given LinearLayout to VISIBLE when run, as the counterpart of HideViewRunnable for
 * posting to a Handler or View; it must run on the main thread.
 */
package app.flashlight.ads;

import android.view.View;
import android.widget.LinearLayout;

import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityBlinkLight;

public class ShowViewRunnable implements Runnable {
    public final LinearLayout view;

    public ShowViewRunnable(ActivityBlinkLight activityBlinkLight, LinearLayout linearLayout) {
        this.view = linearLayout;
    }

    @Override
    public void run() {
        // Making the view VISIBLE gives it back its layout space if it had been GONE.
        this.view.setVisibility(View.VISIBLE);
    }
}
