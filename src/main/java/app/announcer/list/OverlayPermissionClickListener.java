/*
 * Click handler that closes the overlay dialog. When drawing over other apps is not yet allowed,
 * it also opens the system overlay permission screen.
 */
package app.announcer.list;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

public class OverlayPermissionClickListener implements View.OnClickListener {

    public final HomeFragment host;

    public OverlayPermissionClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.overlayDialog != null && host.overlayDialog.isShowing()) {
            host.overlayDialog.dismiss();
        }
        try {
            Intent myIntent;

            // Only on M and later and only while overlays are denied; otherwise just the dismissal
            // happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(host.getActivity())) {
                // Marks on the fragment that the settings screen was opened for this request. The
                // flag stays set even if startActivity then throws.
                host.overlayPermissionPending = true;
                myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                host.startActivity(myIntent);
            }

        } catch (Exception e) {
            // Any exception is printed and otherwise ignored, for example when no activity handles
            // the settings intent or getActivity returns null.
            e.printStackTrace();
        }
    }
}
