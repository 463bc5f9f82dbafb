/*
 * Dismisses the owning fragment's delete-confirmation dialog on a button press without starting
 * any deletion; the fragment must have set deleteDialog first.
 */
package app.callscreen.gallery;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final CustomScreenFragment fragment;

    public DismissDialogListener(CustomScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteDialog.dismiss();
    }
}
