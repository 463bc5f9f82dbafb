/*
 * Switches the shared grid between normal and selection mode on a long press, using whether the
 * pressed row's mark is shown to decide. Both branches set the fragment's toolbar controls and the
 * static selectionMode flag, then rebind the list.
 */
package app.callscreen.gallery;

import android.view.View;

public class GifItemLongClickListener implements View.OnLongClickListener {
    public final CustomScreenFragment.ImageListAdapter adapter;
    public final CustomScreenFragment.ImageListAdapter.ImageViewHolder viewHolder;

    public GifItemLongClickListener(CustomScreenFragment.ImageListAdapter adapter, CustomScreenFragment.ImageListAdapter.ImageViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long press toggles selection mode: a hidden mark enters it, a shown mark leaves it.
        if (!viewHolder.selectedMark.isShown()) {
            adapter.fragment.selectAllVisible = true;
            adapter.fragment.binding.selectAll.setVisibility(View.VISIBLE);
            adapter.fragment.binding.selectAll.setText("Select All");
            adapter.fragment.binding.txtSelected.setText("");
            adapter.fragment.binding.btnDelete.setVisibility(View.VISIBLE);
            adapter.fragment.binding.btnAdd.setVisibility(View.GONE);
            viewHolder.selectedImageView.setVisibility(View.GONE);
            CustomScreenFragment.selectionMode = true;
        } else {
            adapter.fragment.binding.selectAll.setVisibility(View.INVISIBLE);
            adapter.fragment.binding.selectAll.setText("Select All");
            adapter.fragment.binding.txtSelected.setText("Long press to select items individually");
            adapter.fragment.binding.btnDelete.setVisibility(View.GONE);
            adapter.fragment.binding.btnAdd.setVisibility(View.VISIBLE);
            viewHolder.selectedImageView.setVisibility(View.VISIBLE);
            CustomScreenFragment.selectionMode = false;
        }
        // Rebinding every row lets each one show or hide its mark for the new selectionMode.
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so the ordinary click listener does not also
        // run.
        return true;
    }
}
