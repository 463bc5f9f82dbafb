/*
 * Binds a list of ContactEntry rows into RecyclerView rows that show two text fields and a tick
 * image, with the tick visible only for checked entries. Each bind attaches a
 * BlockedNumberClickListener, which flips the entry's checked flag and reports the change through
 * the adapter's public SelectionListener. The items list is held by reference and shared with
 * whoever assigns it, so it must be set before the RecyclerView asks for a count. The listener
 * must be set before the first tap. deselectAll and clearHighlights change flags on the shared
 * entries in place.
 */
package app.blocklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroria.callername.sms.announcer.callerid.free.R;

import contacts.model.ContactEntry;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.Collection;
import java.util.List;

public final class BlockedNumberAdapter extends RecyclerView.Adapter {
    public List<? extends ContactEntry> items;
    public SelectionListener listener;

    /**
     * The context is only checked for null and is not kept; inflation later uses the parent's
     * context.
     */
    public BlockedNumberAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Clears checked on every entry but does not notify the adapter, so ticks already on screen
     * keep their state until those rows are rebound; a null items list makes checkNotNull throw a
     * NullPointerException.
     */
    public final void deselectAll() {
        Collection items = this.items;
        Intrinsics.checkNotNull(items);
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            List<? extends ContactEntry> entries = this.items;
            Intrinsics.checkNotNull(entries);
            entries.get(i).checked = false;
        }
    }

    public final void clearHighlights() {
        List<? extends ContactEntry> items = this.items;
        IntRange intRange = null;
        if (items != null) {
             intRange =  CollectionsKt.getIndices(items);
        }
        Intrinsics.checkNotNull(intRange);
        int first = intRange.getFirst();

        int last = intRange.getLast();

        // For an empty list getIndices gives 0..-1, so first > last skips the loop while
        // notifyDataSetChanged still runs; a null list leaves intRange null and checkNotNull
        // throws before this point.
        if (first <= last) {
            while (true) {
                List<? extends ContactEntry> entries = this.items;
                ContactEntry contactEntry = null;
                if (entries != null) {
                    contactEntry = entries.get(first);
                }
                Intrinsics.checkNotNull(contactEntry);
                contactEntry.hidden = false;
                if (first == last) {
                    break;
                }
                ++first;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<? extends ContactEntry> items = this.items;
        // RecyclerView calls this early, so a null items list throws here instead of showing an
        // empty list.
        Intrinsics.checkNotNull(items);
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "LayoutInflater.from(pare…          false\n        )");
        return new BlockedNumberAdapter.BlockedNumberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BlockedNumberAdapter.BlockedNumberViewHolder holder = (BlockedNumberAdapter.BlockedNumberViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends ContactEntry> it = this.items;
        ContactEntry row = it != null ? it.get(position) : null;
        holder.numberView.setText(row != null ? row.number : null);
        holder.imagePathView.setText(row != null ? row.imagePath : null);

        // A null row makes bool null and checkNotNull throws, so every position must hold an
        // entry.
        Boolean bool = row != null ? row.checked : null;
        Intrinsics.checkNotNull(bool);
        if (bool) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }
        // The listener captures the row and the position at bind time, so if items is reordered
        // without a rebind, the callback reports the old position.
        holder.itemView.setOnClickListener(new BlockedNumberClickListener(this, row, position, holder));
    }

    public interface SelectionListener {
        /**
         * BlockedNumberClickListener passes true for fromClick on each call, and selected carries
         * the entry's new checked value.
         */
        void onSelectionChanged(List<? extends ContactEntry> items, boolean fromClick, int position, boolean selected);
    }

    public static final class BlockedNumberViewHolder extends RecyclerView.ViewHolder {

        public TextView imagePathView;
        public ImageView tickView;
        public TextView numberView;


        public BlockedNumberViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View imgView = itemView.findViewById(R.id.img);
            Intrinsics.checkNotNullExpressionValue(imgView, "itemView.findViewById(R.id.img)");
            View imgTickView = itemView.findViewById(R.id.img_tick);
            Intrinsics.checkNotNullExpressionValue(imgTickView, "itemView.findViewById(R.id.img_tick)");
            this.tickView = (ImageView) imgTickView;
            // txt_name is held as numberView and txt_number as imagePathView, so onBindViewHolder
            // puts the number in txt_name and the image path in txt_number.
            View txtNameView = itemView.findViewById(R.id.txt_name);
            Intrinsics.checkNotNullExpressionValue(txtNameView, "itemView.findViewById(R.id.txt_name)");
            this.numberView = (TextView) txtNameView;
            View txtNumberView = itemView.findViewById(R.id.txt_number);
            Intrinsics.checkNotNullExpressionValue(txtNumberView, "itemView.findViewById(R.id.txt_number)");
            this.imagePathView = (TextView) txtNumberView;
        }

    }
}
