package gifs.adapters;

import e.n.b.c0;
import e.n.b.h0;
import e.n.b.m;

import app.callscreen.gallery.CustomScreenFragment;
import app.callscreen.gallery.GifListFragment;

/**
 * Two fixed tabs: position 0 lists GIFs and 1 is the custom screen. d and k return null past 1,
 * which matches c's count of 2.
 */
public class GifTabsAdapter extends h0 {
    public GifTabsAdapter(c0 fm) {
        super(fm);
    }

    // Page title
    @Override
    public CharSequence d(int position) {
        return (position == 0 ? "Color Calling" :
                (position == 1 ? "Custom Screen" : null));
    }

    // Page fragment
    @Override
    public m k(int position) {
        switch (position) {
            case 0:
                return new GifListFragment();
            case 1:
                return new CustomScreenFragment();
            default:
                return null;
        }
    }

    // Page count
    @Override
    public int c() {
        return 2;
    }
}
