/*
 * Toggles the selection of one contact row when its row view is tapped. The click flips the
 * selected flag on the ContactRow that the adapter holds at the captured position. It then reports
 * the new state to the adapter's listener, cast to
 * ActivityAddContactAnnouncerlist_crew.ContactSelectionHandler, and swaps the row's tick drawable
 * to match. The position is fixed when the row is bound, so the flag changed belongs to whatever
 * row sat at that index at bind time.
 */
package app.ads.list;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityAddContactAnnouncerlist_crew;

public class ContactClickListener implements View.OnClickListener {

    public final ContactListAdapter adapter;

    public final int position;

    public final ContactListAdapter.ContactViewHolder holder;


    public ContactClickListener(ContactListAdapter adapter, int position, ContactListAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!this.adapter.contacts.get(this.position).selected) {
            // The flag is written before the handler call, so the list passed to the handler
            // already shows the new state.
            this.adapter.contacts.get(this.position).selected = true;
            ((ActivityAddContactAnnouncerlist_crew.ContactSelectionHandler) this.adapter.listener)
                    .onContactSelectionChanged(this.adapter.contacts, true, this.position, true);
            this.holder.tickImage.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, R.drawable.item_checked));
        } else {
            this.adapter.contacts.get(this.position).selected = false;
            ((ActivityAddContactAnnouncerlist_crew.ContactSelectionHandler) this.adapter.listener)
                    .onContactSelectionChanged(this.adapter.contacts, true, this.position, false);
            this.holder.tickImage.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, R.drawable.item_unchecked));
        }

    }
}
