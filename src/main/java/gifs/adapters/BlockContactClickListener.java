/*
 * Flips the selected flag of the tapped row in the adapter's shared list. It then hands the
 * handler the whole list, the adapter's bindingActive flag, the position and the new state,
 * casting the adapter's listener to the activity's ContactSelectionHandler type. Finally it swaps
 * the tick drawable on the captured holder, so the row updates without a rebind.
 */
package gifs.adapters;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityAddColorContact_crew;

// Toggles the tapped contact's selection and reports it to the activity.
public class BlockContactClickListener implements View.OnClickListener {
    public final BlockContactAdapter adapter;
    public final int position;
    /**
     * The holder the row was bound to; the tick drawable is changed on it directly.
     */
    public final BlockContactAdapter.BlockViewHolder holder;

    public BlockContactClickListener(BlockContactAdapter adapter, int position,
            BlockContactAdapter.BlockViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before the callback so the handler sees the updated list; for
        // example, tapping unselected row 3 sets it true and passes (contacts, bindingActive, 3,
        // true).
        if (!adapter.contacts.get(position).selected) {
            adapter.contacts.get(position).selected = true;
            ((ActivityAddColorContact_crew.ContactSelectionHandler) adapter.listener)
                    .onContactSelectionChanged(adapter.contacts, adapter.bindingActive, position, true);
            // The drawable is changed in place instead of notifying the adapter, so the model and
            // the view agree while this holder still shows this position.
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(
                    adapter.context, R.drawable.item_checked));
        } else {
            adapter.contacts.get(position).selected = false;
            ((ActivityAddColorContact_crew.ContactSelectionHandler) adapter.listener)
                    .onContactSelectionChanged(adapter.contacts, adapter.bindingActive, position, false);
            // Mirrors the checked branch with false and the unchecked drawable, so repeated taps
            // alternate the two states.
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(
                    adapter.context, R.drawable.item_unchecked));
        }
    }
}
