package app.announcer.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Both modes treat host as a ColorCallingContactFragment; any other host type fails with
 * ClassCastException on click.
 */
public final class ColorCallingContactOverlayClickListener implements View.OnClickListener {
    public final Object host;
    public final int mode;

    public ColorCallingContactOverlayClickListener(int mode, Object host) {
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
                ColorCallingContactFragment duringCall = (ColorCallingContactFragment) this.host;
                AlertDialog alertDialog = duringCall.getOverlayDialog();
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        ColorCallingContactFragment duringCall2 = (ColorCallingContactFragment) this.host;
                        AlertDialog alertDialog2 = duringCall2.getOverlayDialog();
                        alertDialog2.dismiss();
                    }
                }
                // Exceptions from the permission check or intent launch are printed and swallowed,
                // so a click never crashes.
                try {
                    if (Build.VERSION.SDK_INT < 23) {
                        return;
                    }
                    if (!Settings.canDrawOverlays(((ColorCallingContactFragment) this.host).getActivity())) {
                        ((ColorCallingContactFragment) this.host).setAwaitingOverlayPermission(true);
                        Intent intent2 = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent = intent2;
                        ((ColorCallingContactFragment) this.host).startActivity(intent);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Only dismisses the dialog; no permission request.
            case 1:
                ColorCallingContactFragment duringCall3 = (ColorCallingContactFragment) this.host;
                AlertDialog alertDialog3 = duringCall3.getOverlayDialog();
                if (alertDialog3 != null) {
                    if (alertDialog3.isShowing()) {
                        ColorCallingContactFragment duringCall4 = (ColorCallingContactFragment) this.host;
                        AlertDialog alertDialog4 = duringCall4.getOverlayDialog();
                        alertDialog4.dismiss();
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
