/*
 * Handles the enable button of the dialog built by HomeFragment.showNotificationDialog. It closes
 * the fragment's permissionDialog, then opens the system notification-listener access screen, and
 * on return onResume can act on pendingAnnounceType.
 */
package app.announcer.list;

import android.content.Intent;
import android.view.View;

public class OpenNotificationSettingsListener implements View.OnClickListener {

    public final HomeFragment home;

    public OpenNotificationSettingsListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onClick(View v) {
        if (home.permissionDialog != null && home.permissionDialog.isShowing()) {
            home.permissionDialog.dismiss();
        }

        try {
            Intent intent;

            // This action string equals Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS. Any
            // exception from startActivity is logged, and the tap ends there.
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

            // The activity is started through the fragment, so the fragment must still be attached
            // when the tap arrives.
            home.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
