package app.callscreen.gallery;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final CustomScreenFragment fragment;

    public ConfirmDialogListener(CustomScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The task gets the dialog's owner as its fragment, as it gets its context, binding and
        // adapter: a new instance held only weakly could be collected before the task ends.
        // Held weakly so the task does not keep them reachable.
        WeakReference weakContext = new WeakReference<>(this.fragment.context);
        WeakReference weakBinding = new WeakReference<>(this.fragment.binding);
        WeakReference weakScreenFragment = new WeakReference<>(this.fragment);

        this.fragment.deleteTask = new CustomScreenFragment.DeleteImagesTask(weakContext, weakBinding, weakScreenFragment, this.fragment.adapter);
        this.fragment.deleteTask.execute();
        this.fragment.deleteDialog.dismiss();
    }
}
