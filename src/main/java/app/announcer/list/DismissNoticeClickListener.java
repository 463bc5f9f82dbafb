/*
 * Click handler that closes the settings fragment's dialog; a null or already hidden dialog makes
 * the click a no-op.
 */
package app.announcer.list;

import android.view.View;

public class DismissNoticeClickListener implements View.OnClickListener {
    public final SettingsFragment host;

    public DismissNoticeClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.dialog != null && host.dialog.isShowing()) {
            host.dialog.dismiss();
        }
    }
}
