/*
 * Handles a tap on a contact row by toggling the selected flag of the contact at the bind-time
 * position. It passes the adapter's full contact list and the new state to the activity callback,
 * then swaps the tick image between the checked and unchecked drawables. It changes only the
 * image, not the tick's visibility, which ContactsAdapter controls through the visible flag.
 */
package app.blocklist.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityAddContactBlockList_crew;

public class ContactClickListener implements View.OnClickListener {
    public final ContactsAdapter.ContactViewHolder holder;
    public final int position;
    public final ContactsAdapter adapter;

    public ContactClickListener(ContactsAdapter contactsAdapter, int position, ContactsAdapter.ContactViewHolder contactViewHolder) {
        this.adapter = contactsAdapter;
        this.position = position;
        this.holder = contactViewHolder;
    }


    @Override
    public void onClick(View view) {
        ImageView imageView;
        Drawable drawable;
        // The contact is read from the list by position at click time, so a list changed since the
        // last bind makes this act on whichever contact now sits there.
        if (!this.adapter.contacts.get(this.position).selected) {
            this.adapter.contacts.get(this.position).selected = true;
            // The adapter's listener interface declares no methods, so the activity's callback is called directly
            ((ActivityAddContactBlockList_crew.ContactSelectionCallback) this.adapter.listener).onSelectionChanged(this.adapter.contacts, true, this.position, true);
            imageView = this.holder.tickView;
            drawable = ContextCompat.getDrawable(this.adapter.context, R.drawable.item_checked);
        } else {
            this.adapter.contacts.get(this.position).selected = false;
            ((ActivityAddContactBlockList_crew.ContactSelectionCallback) this.adapter.listener).onSelectionChanged(this.adapter.contacts, true, this.position, false);
            imageView = this.holder.tickView;
            drawable = ContextCompat.getDrawable(this.adapter.context, R.drawable.item_unchecked);
        }
        imageView.setImageDrawable(drawable);
    }
}
