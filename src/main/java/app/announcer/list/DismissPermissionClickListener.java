/*
 * Click handler that dismisses the home fragment's permission dialog. It checks for null and
 * visibility first, so a click after the dialog closed does nothing.
 */
package app.announcer.list;

import android.view.View;

public class DismissPermissionClickListener implements View.OnClickListener {
    public final HomeFragment host;

    public DismissPermissionClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.permissionDialog != null && host.permissionDialog.isShowing()) {
            host.permissionDialog.dismiss();
        }
    }
}
