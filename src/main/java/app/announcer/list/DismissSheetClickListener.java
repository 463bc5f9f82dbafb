/*
 * Click handler that dismisses the home fragment's permission request dialog.
 */
package app.announcer.list;

import android.view.View;

public class DismissSheetClickListener implements View.OnClickListener {

    public final HomeFragment host;

    public DismissSheetClickListener(HomeFragment host) {
        super();
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        // There is no null check here, so permissionRequestDialog must be set before this runs, or
        // NullPointerException is thrown.
        host.permissionRequestDialog.dismiss();
    }
}
