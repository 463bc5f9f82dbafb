/*
 * Shows contact rows for picking, each with a name, a number and a tick image. The row list is
 * shared by reference with BlockContactClickListener, which flips a row's selected flag on tap and
 * reports it through listener. On each bind, the visible flag decides whether the tick shows and
 * the selected flag picks the checked or unchecked drawable. The constructor marks every row
 * visible before any bind happens.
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

import java.util.ArrayList;

import contacts.model.ContactRow;

public class BlockContactAdapter extends RecyclerView.Adapter {
    public BlockSelectionListener listener;
    public Context context;
    /**
     * Set true on the first bind and never reset here; the click listener passes it to the
     * selection callback as its mode argument.
     */
    public boolean bindingActive = false;
    /**
     * Held by reference, so a selected flag changed by the click listener is what the next bind of
     * that row reads.
     */
    public ArrayList<ContactRow> contacts;

    public interface BlockSelectionListener {}

    public static class BlockViewHolder extends RecyclerView.ViewHolder {

        public ImageView tickView;
        public TextView nameView, numberView;
        public View rootView;

        public BlockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.phone_no);
            tickView = itemView.findViewById(R.id.img_tick);
            rootView = itemView;
        }

    }

    public BlockContactAdapter(Context context,
                        ArrayList<ContactRow> contacts, String prefName) {
        this.context = context;
        this.contacts = contacts;
        context.getSharedPreferences("selection", Context.MODE_PRIVATE);
        // Rows start with visible false, which ContactRow defaults to; without this pass their
        // ticks would bind as INVISIBLE.
        showAllRows();
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.design_contacts_blocklist, parent, false);
        return new BlockViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BlockViewHolder _holder = (BlockViewHolder) holder;
        ContactRow row = contacts.get(position);
        bindingActive = true;

        if (contacts.get(position).visible) {
            _holder.tickView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so row layout does not shift
            // between shown and hidden ticks.
            _holder.tickView.setVisibility(View.INVISIBLE);
        }
        if (contacts.get(position).selected) {
            _holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_checked));
        } else {
            _holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_unchecked));
        }
        _holder.nameView.setText(row.name);
        _holder.numberView.setText(row.number);
        // A new listener is made on each bind to capture this position and holder, so a recycled
        // holder always acts on the row it currently shows.
        _holder.rootView.setOnClickListener(new BlockContactClickListener(this, position, _holder));
    }

    public void showAllRows() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).visible = true;
        }
        // Rebinds every row; when called from the constructor it runs before any view is attached.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
