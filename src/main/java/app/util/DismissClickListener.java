package app.util;

import android.view.View;

/**
 * Click handler that only closes the given dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final e.b.c.g_2 dialog;

    public DismissClickListener(e.b.c.g_2 dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
