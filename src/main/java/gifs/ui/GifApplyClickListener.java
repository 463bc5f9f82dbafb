/*
 * Brings back the footer and back arrow if they are hidden, then writes the chosen GIF to the
 * activity's preferences under callScreenPath, callScreenName and allContactsActive. Afterwards it
 * swaps the set-all layout for the applied layout and closes the apply dialog.
 */
package gifs.ui;

import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivitySetGif_crew;

import app.util.strings.StringUtils;

// Applies the chosen GIF as call screen for all contacts.
public class GifApplyClickListener implements View.OnClickListener {
    public final ActivitySetGif_crew activity;

    public GifApplyClickListener(ActivitySetGif_crew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The restore runs only when footerLayout exists and is not shown, so a footer already on
        // screen is not animated again.
        if (activity.footerLayout != null && !activity.footerLayout.isShown()) {
            activity.loadMoveAnimations();
            activity.backArrow.setVisibility(View.VISIBLE);
            activity.footerLayout.setVisibility(View.VISIBLE);
            activity.backArrow.setAnimation(activity.moveBackArrowAnim);
            activity.footerLayout.setAnimation(activity.moveFooterAnim);
        }
        // Resource GIFs store their URI string as the path, and file GIFs store gifDir's absolute
        // path; in both cases the name is stored separately below.
        if (activity.gifUrl != null && activity.gifUrl.contains("android.resource://")) {
            activity.prefs.edit().putString("callScreenPath", activity.gifUrl).apply();
        } else {
            activity.prefs.edit().putString("callScreenPath",
                    activity.gifDir.getAbsolutePath()).apply();
        }
        StringUtils.putBooleanPref(activity.prefs, "allContactsActive", true);
        activity.prefs.edit().putString("callScreenName", activity.gifName).apply();

        // The layouts are swapped before the dialog closes, so the applied state is already
        // showing when the dialog disappears.
        activity.setAllLayout.setVisibility(View.GONE);
        activity.appliedLayout.setVisibility(View.VISIBLE);
        activity.applyDialog.dismiss();
    }
}
