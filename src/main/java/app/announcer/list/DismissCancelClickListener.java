/*
 * Click handler that closes the home fragment's permission dialog when it exists and is showing,
 * and otherwise does nothing.
 */
package app.announcer.list;

import android.view.View;

public class DismissCancelClickListener implements View.OnClickListener {

    public final HomeFragment host;

    public DismissCancelClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.permissionDialog != null && host.permissionDialog.isShowing()) {
            host.permissionDialog.dismiss();
        }
    }
}
