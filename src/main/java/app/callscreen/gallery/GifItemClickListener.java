/*
 * Handles a tap on a GIF grid cell in one of two ways, chosen by whether the row's selection mark
 * is shown. Outside selection mode it opens ActivitySetGif_crew for the tapped item. Inside
 * selection mode it toggles the item's check. It also keeps the static selection list on
 * CustomScreenFragment in step with the adapter's items, and updates the fragment's Select All
 * label and counter.
 */
package app.callscreen.gallery;

import android.content.Intent;
import android.view.View;

import app.contact.media.GifItem;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivitySetGif_crew;

import java.util.Objects;

public class GifItemClickListener implements View.OnClickListener {
    public final CustomScreenFragment.ImageListAdapter adapter;
    public final CustomScreenFragment.ImageListAdapter.ImageViewHolder viewHolder;

    public GifItemClickListener(CustomScreenFragment.ImageListAdapter adapter, CustomScreenFragment.ImageListAdapter.ImageViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (!viewHolder.selectedMark.isShown()) {
            Objects.requireNonNull(adapter);
            Intent intent = new Intent(adapter.context, ActivitySetGif_crew.class);
            intent.putExtra("position", viewHolder.getAdapterPosition());
            intent.putExtra("custom", true);
            intent.putExtra("gif_Name", adapter.images.get(viewHolder.getAdapterPosition()).name);
            intent.putExtra("gif_url", adapter.images.get(viewHolder.getAdapterPosition()).path);
            adapter.context.startActivity(intent);
        } else {
            // The mark's tag holds the drawable id last set in this method, so equals on the boxed
            // Integer tells a checked row from an unchecked one.
            if (viewHolder.selectedMark.getTag().equals(R.drawable.ic_tick_checked_purple)) {
                viewHolder.selectedMark.setImageResource(R.drawable.ic_tick_unchecked);
                viewHolder.selectedMark.setTag(Integer.valueOf(R.drawable.ic_tick_unchecked));
                adapter.images.get(viewHolder.getAdapterPosition()).selected = false;
                // Only the first entry with the same name is removed: the break stops the scan, so
                // a second entry with that name would stay.
                for (int i = 0; i < CustomScreenFragment.selectedImages.size(); i++) {
                    if (CustomScreenFragment.selectedImages.get(i).name.equals(adapter.images.get(viewHolder.getAdapterPosition()).name)) {
                        CustomScreenFragment.selectedImages.remove(i);
                        break;
                    }
                }
                adapter.fragment.selectAllState = 0;
                adapter.fragment.binding.selectAll.setText("Select All");
            } else {
                viewHolder.selectedMark.setImageResource(R.drawable.ic_tick_checked_purple);
                viewHolder.selectedMark.setTag(Integer.valueOf(R.drawable.ic_tick_checked_purple));
                adapter.images.get(viewHolder.getAdapterPosition()).selected = true;
                // The copy added to the shared list carries only the name, which is all the
                // removal loop above matches on.
                GifItem image = new GifItem();
                image.name = adapter.images.get(viewHolder.getAdapterPosition()).name;
                CustomScreenFragment.selectedImages.add(image);
                // When every item is selected, for example the 8th tap on an 8-item grid, the
                // label flips and the counter goes up.
                if (CustomScreenFragment.selectedImages.size() == adapter.images.size()) {
                    adapter.fragment.selectAllState++;
                    adapter.fragment.binding.selectAll.setText("Unselect All");
                }
            }
        }
    }
}
