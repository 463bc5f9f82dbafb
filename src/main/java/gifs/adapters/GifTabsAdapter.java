package gifs.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.callscreen.gallery.CustomScreenFragment;
import app.callscreen.gallery.GifListFragment;

/**
 * Two fixed tabs: position 0 lists GIFs and 1 is the custom screen. getPageTitle and getItem
 * return null past 1, which matches getCount's 2.
 */
public class GifTabsAdapter extends FragmentPagerAdapter {
    public GifTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        return (position == 0 ? "Color Calling" :
                (position == 1 ? "Custom Screen" : null));
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {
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
    public int getCount() {
        return 2;
    }
}
