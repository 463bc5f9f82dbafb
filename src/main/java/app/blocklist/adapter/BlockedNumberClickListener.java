/*
 * Handles a tap on one blocked-number row. It flips the entry's checked flag and reports the new
 * state to the adapter's SelectionListener with fromClick true. It then shows or hides the tick
 * directly on the holder instead of asking the adapter to rebind.
 */
package app.blocklist.adapter;

import android.util.Log;
import android.view.View;

import contacts.model.ContactEntry;

import kotlin.jvm.internal.Intrinsics;

public final class BlockedNumberClickListener implements View.OnClickListener {
    public final ContactEntry item;
    public final int position;
    public final BlockedNumberAdapter.BlockedNumberViewHolder holder;
    public final BlockedNumberAdapter adapter;

    public BlockedNumberClickListener(BlockedNumberAdapter adapter, ContactEntry item, int position, BlockedNumberAdapter.BlockedNumberViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        String message;
        if (!this.item.checked) {
            this.item.checked = true;
            BlockedNumberAdapter.SelectionListener listener = this.adapter.listener;
            // An unset listener throws UninitializedPropertyAccessException here, after the flag
            // on the entry has already been flipped.
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listener");
            }

            // Passes the adapter's whole items list, together with the position captured at bind
            // time.
            listener.onSelectionChanged(this.adapter.items, true, this.position, true);
            this.holder.tickView.setVisibility(View.VISIBLE);
            message = "select";
        } else {
            this.item.checked = false;
            BlockedNumberAdapter.SelectionListener listener = this.adapter.listener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listener");
            }

            listener.onSelectionChanged(this.adapter.items, true, this.position, false);
            this.holder.tickView.setVisibility(View.GONE);
            message = "unselect";
        }

        Log.d("testingSelected", message);
    }


}
