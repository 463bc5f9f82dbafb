/*
 * Runs the same footer and back-arrow restore as GifApplyClickListener but writes no preferences,
 * so closing the dialog this way leaves the saved call screen unchanged.
 */
package gifs.ui;

import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivitySetGif_crew;

// Restores the hidden footer panel and closes the apply dialog.
public class GifPanelClickListener implements View.OnClickListener {
    public final ActivitySetGif_crew activity;

    public GifPanelClickListener(ActivitySetGif_crew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // isShown is also false when an ancestor is hidden, so the restore can run even while
        // footerLayout itself is set visible.
        if (activity.footerLayout != null && !activity.footerLayout.isShown()) {
            activity.loadMoveAnimations();
            activity.backArrow.setVisibility(View.VISIBLE);
            activity.footerLayout.setVisibility(View.VISIBLE);
            activity.backArrow.setAnimation(activity.moveBackArrowAnim);
            activity.footerLayout.setAnimation(activity.moveFooterAnim);
        }
        // Runs whether or not the footer needed restoring.
        activity.applyDialog.dismiss();
    }
}
