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
        // Long press toggles selection mode: a hidden mark enters it, a shown mark leaves it. 0, 4
        // and 8 are View.VISIBLE, INVISIBLE and GONE.
        if (!viewHolder.selectedMark.isShown()) {
            adapter.fragment.selectAllVisible = true;
            adapter.fragment.binding.firstText.setVisibility(0);
            adapter.fragment.binding.firstText.setText("Select All");
            adapter.fragment.binding.secondText.setText("");
            adapter.fragment.binding.leftLayout.setVisibility(0);
            adapter.fragment.binding.topLayout.setVisibility(8);
            viewHolder.selectedImageView.setVisibility(8);
            // Static, so it is shared by every CustomScreenFragment.
            CustomScreenFragment.selectionMode = true;
        } else {
            adapter.fragment.binding.firstText.setVisibility(4);
            adapter.fragment.binding.firstText.setText("Select All");
            adapter.fragment.binding.secondText.setText("Long press to select items individually");
            adapter.fragment.binding.leftLayout.setVisibility(8);
            adapter.fragment.binding.topLayout.setVisibility(0);
            viewHolder.selectedImageView.setVisibility(0);
            CustomScreenFragment.selectionMode = false;
        }
        adapter.notifyDataSetChanged();
        // Consumes the long press, so no click follows it.
        return true;
    }
}
