/*
 * Shows a list of ContactRow entries as rows with a name, a number and a tick image. Each bind
 * sets the tick's visibility from the row's visible flag and its drawable from the selected flag,
 * then attaches a new ContactClickListener that toggles selected. selectAll and deselectAll change
 * only visible on every row and then rebind all rows, so they show or hide the ticks without
 * changing which contacts are selected. The list is held by reference and shared with the click
 * listener, which changes it in place.
 */
package app.ads.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import contacts.model.ContactRow;

import com.elroria.callername.sms.announcer.callerid.free.R;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ContactRow> contacts;
    /**
     * ContactClickListener casts this to the activity's ContactSelectionHandler on each click. The
     * interface declares no methods of its own.
     */
    public ContactSelectionListener listener;


    public ContactListAdapter(Context context, ArrayList<ContactRow> contacts, String uniqueId) {
        this.context = context;
        this.contacts = contacts;
        context.getSharedPreferences("selection", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.design_contacts_blocklist, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContactViewHolder contactsViewHolder = (ContactViewHolder) holder;
        ContactRow mContact = contacts.get(position);
        if (contacts.get(position).visible) {
            contactsViewHolder.tickImage.setVisibility(View.VISIBLE);
        } else {
            contactsViewHolder.tickImage.setVisibility(View.GONE);
        }


        if (contacts.get(position).selected) {
            contactsViewHolder.tickImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_checked));
        } else {

            contactsViewHolder.tickImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_unchecked));
        }


        contactsViewHolder.nameText.setText(mContact.name);
        contactsViewHolder.phoneText.setText(mContact.number);

        // A new listener is attached on every bind, so it always carries the position and holder
        // from the latest bind of this recycled view.
        contactsViewHolder.itemView.setOnClickListener(new ContactClickListener(this, position, contactsViewHolder));


    }

    public void selectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).visible = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).visible = false;
        }
        notifyDataSetChanged();
    }


    public interface ContactSelectionListener {
    }

    /**
     * Caches the row's child views once per inflated layout. contactView is the same object as
     * itemView.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, phoneText;
        public ImageView tickImage;
        public View contactView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            phoneText = itemView.findViewById(R.id.phone_no);
            tickImage = itemView.findViewById(R.id.img_tick);


            this.contactView = itemView;
        }
    }
}
