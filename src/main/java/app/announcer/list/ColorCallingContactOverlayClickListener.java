/*
 * Handles clicks on the two buttons of a fragment's overlay dialog, with mode choosing the path.
 * Mode 0 closes the dialog and then, on API 23 and above, opens the system screen for granting
 * overlay drawing when it is not yet allowed, after raising the host's awaiting flag. Mode 1 only
 * closes the dialog. Both paths fetch the dialog from the host on every click, so a null or
 * already hidden dialog is simply passed over.
 */
package app.announcer.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * The Enable (mode 0) and exit (mode 1) buttons of ColorCallingContactFragment's overlay dialog.
 */
public final class ColorCallingContactOverlayClickListener implements View.OnClickListener {
    /**
     * The fragment that owns the dialog; it also receives the awaiting flag and starts the
     * settings screen.
     */
    public final ColorCallingContactFragment host;
    /**
     * Fixed at construction: 0 selects the enable path and 1 the dismiss-only path.
     */
    public final int mode;

    public ColorCallingContactOverlayClickListener(int mode, ColorCallingContactFragment host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (this.mode) {
            // Dismisses any showing overlay dialog first, then on API 23 and above requests
            // overlay permission if it is not yet granted.
            case 0:
                AlertDialog alertDialog = this.host.getOverlayDialog();
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        this.host.getOverlayDialog().dismiss();
                    }
                }
                // Exceptions from the permission check or intent launch are printed and swallowed,
                // so a click never crashes.
                try {
                    // Below API 23 overlay drawing needs no runtime grant, so after the dismiss
                    // there is nothing left to do.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }
                    if (!Settings.canDrawOverlays(this.host.getActivity())) {
                        // The flag is raised before the launch, so it is already set by the time
                        // the settings screen covers the host.
                        this.host.setAwaitingOverlayPermission(true);
                        intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        this.host.startActivity(intent);
                        return;
                    }
                    // Permission is already granted and the dialog is already closed, so the click
                    // ends here.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Only dismisses the dialog; no permission request.
            case 1:
                AlertDialog dialog = this.host.getOverlayDialog();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        this.host.getOverlayDialog().dismiss();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
