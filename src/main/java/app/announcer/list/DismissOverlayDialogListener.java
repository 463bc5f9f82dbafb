/*
 * Click handler that closes the home fragment's overlay dialog only when it exists and is showing,
 * so a click after the dialog is gone does nothing.
 */
package app.announcer.list;

import android.view.View;

public class DismissOverlayDialogListener implements View.OnClickListener {

    public final HomeFragment host;

    public DismissOverlayDialogListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.overlayDialog != null && host.overlayDialog.isShowing()) {
            host.overlayDialog.dismiss();
        }
    }
}
