/*
 * Click handler that closes the home fragment's permission dialog if it is open, then asks the
 * fragment for the camera permission.
 */
package app.announcer.list;

import android.Manifest;
import android.view.View;

public class DismissAndRequestCameraListener implements View.OnClickListener {
    public final HomeFragment host;

    public DismissAndRequestCameraListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.permissionDialog != null && host.permissionDialog.isShowing()) {
            host.permissionDialog.dismiss();
        }

        // The fragment's permission result callback receives 453 as the request code. The request
        // is made even when no dialog was showing.
        host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 453);
    }
}
