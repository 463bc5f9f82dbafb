/*
 * Flips ContactAdapter.selectionMode on a long press and tells selectionListener the new mode; it
 * changes no row views itself and leaves that to the listener.
 */
package gifs.adapters;

import android.view.View;

// Toggles the adapter's selection mode.
public class ContactLongClickListener implements View.OnLongClickListener {
    public final ContactAdapter adapter;

    public ContactLongClickListener(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.selectionMode) {
            adapter.selectionMode = false;
            adapter.selectionListener.onSelectionModeChanged(false);
        } else {
            adapter.selectionMode = true;
            adapter.selectionListener.onSelectionModeChanged(true);
        }
        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        return true;
    }
}
