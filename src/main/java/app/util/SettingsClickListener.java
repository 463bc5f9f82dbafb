/*
 * Opens the system app-details settings page for this app, then dismisses the dialog.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class SettingsClickListener implements View.OnClickListener {
    public final Context context;
    public final AlertDialog dialog;

    public SettingsClickListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The details screen expects a "package:" URI naming the app.
            intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
            this.context.startActivity(intent);
        } catch (Exception e) {
            // If no activity can handle the intent, the exception is only logged.
            e.printStackTrace();
        }
        // Runs whether or not the settings screen opened.
        this.dialog.dismiss();
    }
}
