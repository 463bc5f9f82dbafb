/*
 * RecyclerView adapter over a list of ContactRow entries, each shown with a name, a phone number
 * and a tick image. Two separate flags drive the tick: visible decides whether it is shown at all,
 * and selected decides whether it shows the checked or unchecked drawable. selectAll and
 * deselectAll change only visible, while taps through ContactClickListener change only selected.
 * ContactClickListener casts the listener field to the activity callback, so it must hold that
 * callback before any row is tapped.
 */
package app.blocklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elroria.callername.sms.announcer.callerid.free.R;

import contacts.model.ContactRow;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter {
    public ArrayList<ContactRow> contacts;
    public Context context;
    public ContactSelectionListener listener;

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public ImageView tickView;
        public View view;

        public ContactViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            phoneView = v.findViewById(R.id.phone_no);
            tickView = v.findViewById(R.id.img_tick);
            view = v;
        }
    }

    public interface ContactSelectionListener {
    }

    public ContactsAdapter(Context context, ArrayList<ContactRow> contacts, String text) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it appear after the next
        // notify.
        this.contacts = contacts;
        context.getSharedPreferences("selection", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.design_contacts_blocklist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        ContactRow contact = contacts.get(position);
        if (contacts.get(position).visible) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

        if (contacts.get(position).selected) {
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.item_checked));
        } else {
            holder.tickView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.item_unchecked));
        }
        holder.nameView.setText(contact.name);
        holder.phoneView.setText(contact.number);

        holder.itemView.setOnClickListener(new ContactClickListener(this, position, holder));

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Hides every tick by clearing visible and leaves selected as it was, so a later selectAll
     * shows each tick again with its earlier checked or unchecked image.
     */
    public void deselectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).visible = false;
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).visible = true;
        }
        notifyDataSetChanged();
    }
}
