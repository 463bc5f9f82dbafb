/*
 * Binds a list of BlockedNumber entries to rows that show a name, a number and a tick image. The
 * tick is visible exactly when an item's selected flag is set, and each bind attaches a new
 * ItemClickListener that flips that flag. selectAll and deselectAll set the separate highlighted
 * flag on every item and rebind the whole list. showCheckboxes and hideCheckboxes set selected on
 * every item without notifying, so the rows change only once the caller triggers a redraw.
 * setItems must be called before the RecyclerView asks for a count, because getItemCount reads the
 * list directly.
 */
package app.ads.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.blocklist.model.BlockedNumber;

import com.elroria.callername.sms.announcer.callerid.free.R;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class ItemSelectionAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, and the adapter writes the selected and highlighted flags straight into
     * these objects.
     */
    public List<? extends BlockedNumber> items;

    /**
     * ItemClickListener calls this without a null check, so it must be assigned before any row is
     * tapped.
     */
    public ItemSelectionAdapter.OnSelectionChangedListener listener;

    public final void deselectAll() {
        List<? extends BlockedNumber> list = this.items;
        IntRange range;
        if (list != null) {
            range = CollectionsKt.getIndices(list);
        } else {
            range = null;
        }

        // Walks from the first index up to and including the last. Nothing runs for an empty list.
        int index = range.getFirst();
        int last = range.getLast();
        BlockedNumber blockedNumber;
        if (index <= last) {
            while (true) {
                List<? extends BlockedNumber> current = this.items;
                if (current != null) {
                    blockedNumber = current.get(index);
                } else {
                    blockedNumber = null;
                }

                blockedNumber.highlighted = false;
                if (index == last) {
                    break;
                }

                ++index;
            }
        }

        this.notifyDataSetChanged();
    }

    public final void selectAll() {
        List<? extends BlockedNumber> list = this.items;
        IntRange range;
        if (list != null) {
            range = CollectionsKt.getIndices(list);
        } else {
            range = null;
        }

        // For a list of 3 items, getIndices gives the range 0..2, so the loop runs for indices 0,
        // 1 and 2 and breaks after 2.
        int index = range.getFirst();
        int last = range.getLast();
        if (index <= last) {
            while (true) {
                this.items.get(index).highlighted = true;
                if (index == last) {
                    break;
                }

                ++index;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        BlockedNumber item = null;
        if (this.items != null) {
            item = this.items.get(position);
        }

        itemViewHolder.nameText.setText(item != null ? item.name : null);
        itemViewHolder.numberText.setText(item != null ? item.number : null);
        if (item.selected) {
            itemViewHolder.tickImage.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.tickImage.setVisibility(View.GONE);
        }

        // The item object itself is passed in, so a tap changes that object even if the list is
        // later reordered.
        itemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, item, position, itemViewHolder));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * No notify call is made here, so visible ticks update only at the next bind.
     */
    public final void showCheckboxes() {
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            this.items.get(i).selected = true;
        }

    }

    public final void hideCheckboxes() {
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            this.items.get(i).selected = false;
        }

    }

    /**
     * Does not notify, so the caller must trigger a refresh after replacing the list.
     */
    public final void setItems(List<? extends BlockedNumber> items) {
        this.items = items;
    }

    public ItemSelectionAdapter(Context context) {
    }


    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView tickImage;

        public TextView nameText;

        public TextView numberText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ImageView image = itemView.findViewById(R.id.img);
            this.tickImage = itemView.findViewById(R.id.img_tick);
            this.nameText = itemView.findViewById(R.id.txt_name);
            this.numberText = itemView.findViewById(R.id.txt_number);
        }
    }

    /**
     * Positions are indices into items, and ItemClickListener always passes true for
     * checkboxesShown.
     */
    public interface OnSelectionChangedListener {

        void onSelectionChanged(List<? extends BlockedNumber> items, boolean checkboxesShown, int position, boolean selected);
    }
}
