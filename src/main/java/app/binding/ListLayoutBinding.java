/*
 * Pairs a FrameLayout with a RecyclerView handed in by the caller; the fields lack @NonNull even
 * though the constructor's parameters carry it.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ListLayoutBinding {

    public final FrameLayout frameContainer;

    public final RecyclerView recyclerList;

    public ListLayoutBinding(@NonNull FrameLayout frameLayout, @NonNull RecyclerView recyclerView) {
        this.frameContainer = frameLayout;
        this.recyclerList = recyclerView;
    }
}
