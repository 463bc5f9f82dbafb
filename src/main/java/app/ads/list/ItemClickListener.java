/*
 * Toggles the selected flag of one BlockedNumber when its row is tapped. It passes the adapter's
 * whole list, the row position and the new state to the adapter's OnSelectionChangedListener, then
 * shows or hides the row's tick to match. The item object is captured when the row is bound, so
 * the flag it changes is on that object and is not looked up again by position.
 */
package app.ads.list;

import android.util.Log;
import android.view.View;

import app.blocklist.model.BlockedNumber;

public final class ItemClickListener implements View.OnClickListener {

    public final ItemSelectionAdapter adapter;

    @Override
    public void onClick(View view) {
        String tag = "testingSelected";
        if (!this.item.selected) {
            this.item.selected = true;
            this.adapter.listener.onSelectionChanged(this.adapter.items, true, this.position, true);
            this.holder.tickImage.setVisibility(View.VISIBLE);
            Log.d(tag, "select");
        } else {
            this.item.selected = false;
            this.adapter.listener.onSelectionChanged(this.adapter.items, true, this.position, false);
            this.holder.tickImage.setVisibility(View.GONE);
            Log.d(tag, "unselect");
        }

    }


    public ItemClickListener(ItemSelectionAdapter adapter, BlockedNumber item, int position, ItemSelectionAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    public final BlockedNumber item;

    public final int position;

    public final ItemSelectionAdapter.ItemViewHolder holder;
}
