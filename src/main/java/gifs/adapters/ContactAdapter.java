/*
 * Lists color calling contacts, each row showing a name, a number and either a play icon or a
 * tick. Two flags on each record drive a row: isEnabled chooses the tick over the play icon, and
 * isSelected chooses the checked or unchecked tick. ContactClickListener and
 * ContactLongClickListener read and change this adapter's selectionMode and records and call
 * selectionListener. showCheckboxes and hideCheckboxes set isEnabled on every record and rebind.
 */
package gifs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;

import java.util.List;

import app.contact.loader.CallDao;
import app.contact.media.ColorCallingContact;

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * Decides whether a tap toggles a tick or opens the contact's screen; here only the long-click
     * listener flips it.
     */
    public boolean selectionMode = false;
    public Context context;
    public List<ColorCallingContact> records;
    /**
     * Must be set before the user can tap or long press, because both listeners call it without a
     * null check.
     */
    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(List<ColorCallingContact> list, boolean selectionMode, int position, boolean selected);

        void onSelectionModeChanged(boolean selectionMode);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView tickView, playView;
        public TextView nameView, numberView;
        public View rootView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            numberView = itemView.findViewById(R.id.txt_number);
            tickView = itemView.findViewById(R.id.img_tick);
            playView = itemView.findViewById(R.id.img_play);
            rootView = itemView;
        }
    }

    /**
     * records stays null here, so getItemCount reports 0 until a list is assigned.
     */
    public ContactAdapter(final Context context) {
        this.context = context;
        // The database instance and then its DAO are each checked for null before the next call on
        // them.
        RoomDBDatabase_crew database = RoomDBDatabase_crew.getInstance(context);
        CallDao dao = null;
        if (database != null) {
            dao = database.getDao();
        }
        if (dao != null) {
            dao.getColorCallingContacts();
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.design_contact_themes, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactViewHolder _holder = (ContactViewHolder) holder;
        final ColorCallingContact currentUser = records.get(position);
        // Enabled records show the tick and hide the play icon, the others the reverse; GONE frees
        // the hidden view's space.
        if (records.get(position).isEnabled) {
            _holder.playView.setVisibility(View.GONE);
            _holder.tickView.setVisibility(View.VISIBLE);
        } else {
            _holder.playView.setVisibility(View.VISIBLE);
            _holder.tickView.setVisibility(View.GONE);
        }
        // The tick drawable follows isSelected even when the tick is hidden, so a record keeps its
        // state once ticks are shown again.
        if (records.get(position).isSelected) {
            _holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_checked));
        } else {
            _holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tick_unchecked));
        }
        _holder.nameView.setText(currentUser.userName);
        _holder.numberView.setText(currentUser.contactNumber);
        // One long-click listener per bind is enough, since it only flips the adapter-wide mode
        // and does not use the position.
        _holder.rootView.setOnLongClickListener(new ContactLongClickListener(this));

        // Captures position and holder so the tap toggles the row this recycled holder now shows.
        _holder.itemView.setOnClickListener(new ContactClickListener(this, position, _holder));
    }

    /**
     * Switches every row back to the play icon; the rebind applies it to the visible rows.
     */
    public void hideCheckboxes() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isEnabled = false;
        }
        notifyDataSetChanged();
    }

    public void showCheckboxes() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isEnabled = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the flags but does not notify, so rows already on screen keep their ticked drawable
     * until something rebinds them.
     */
    public void clearChecked() {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isSelected = false;
        }
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder reads records without a check and relies on this 0 count, so no row
        // binds while records is null.
        if (records != null) {
            return records.size();
        } else {
            return 0;
        }
    }

}
