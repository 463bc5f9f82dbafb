/*
 * Shows a two-column grid of call-screen GIFs: six built-in entries followed by every file in the
 * app's private LetItGo folder. The fragment lifecycle sets the order of steps. onCreateView
 * inflates the layout and builds the binding, and onViewCreated creates the folder and opens the
 * prefColorCalling preferences. onResume runs after both; it rebuilds the item list and installs a
 * new GifAdapter, which it hands the saved callScreenName.
 */
package app.callscreen.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ListLayoutBinding;

import app.contact.media.GifItem;

import app.util.strings.StringUtils;

import gifs.adapters.GifAdapter;

import com.elroria.callername.sms.announcer.callerid.free.R;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class GifListFragment extends Fragment  {


    public File[] files;
    public View rootView;
    public ListLayoutBinding binding;
    public File callerDir;

    public GifAdapter adapter;
    public ArrayList<GifItem> gifItems;
    public SharedPreferences prefs;

    public Uri gifUri;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_color_calling, viewGroup, false);
        rootView = inflate;
        RecyclerView list = rootView.findViewById(R.id.recycleViewScreen);
        if (list != null) {
            // The root is cast to FrameLayout, so the layout's root must be one or this throws
            // ClassCastException; a missing list instead ends in the NullPointerException below,
            // which names the resource.
            binding = new ListLayoutBinding((FrameLayout) inflate, list);
            return inflate;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.recycleViewScreen)));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh list on every resume keeps entries from piling up when the user comes back to
        // the screen.
        gifItems = new ArrayList<>();
        gifItems.clear();

        // With no activity, nothing is listed and no adapter is set.
        if (getActivity() == null) return;

            // the six built-in animations
            for (int i = 1; i <= 6; i++) {
                String name = StringUtils.concatInt("gifnumber", i);
                GifItem gifItem = new GifItem();
                // The built-in entries share one base URI for the package's drawable folder, and
                // each entry's name tells them apart.
                gifUri = Uri.parse(StringUtils.newBuilder("android.resource://").append(getActivity().getPackageName()).append("/drawable/").toString());
                gifItem.path = gifUri.toString();
                gifItem.name = name;
                gifItems.add(gifItem);
            }

            // files the user added to the app's own folder
            if (getActivity() != null) {
                File gifDir = new File(getActivity().getFilesDir(), "LetItGo");
                if (gifDir.isDirectory()) {
                    // listFiles can return null on an I/O error, and that case is skipped like an
                    // empty folder.
                    files = gifDir.listFiles();
                    if (files != null) {
                        if (files.length > 0) {
                            for (File file : files) {
                                GifItem gifItem = new GifItem();
                                // Path is the parent folder with a trailing separator and name is
                                // the file name, for example files/LetItGo/ and a.gif, so joining
                                // them gives the file back.
                                gifItem.path = file.getParent() + File.separator;
                                gifItem.name = file.getName();
                                gifItems.add(gifItem);
                            }
                        }
                    }

                }
            }

            // prefs is assigned only in onViewCreated, and only when the view and activity are non-null. The saved name
            // defaults to gifnumber1.
            adapter = new GifAdapter(getActivity(), gifItems, prefs.getString("callScreenName", "gifnumber1"));
            binding.recyclerList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            binding.recyclerList.setAdapter(adapter);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (getView() != null && getActivity() != null) {
            // Same folder onResume lists; created here if absent.
            callerDir = new File(getActivity().getFilesDir(), "LetItGo");

            if (!callerDir.exists()) {
                callerDir.mkdirs();
            }
            prefs = getActivity().getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
            // Logs the isEnabled flag, which reads as false when it was never stored.
            Log.d("colorcallingSwitch", StringUtils.newBuilder("color : ").append(prefs.getBoolean("isEnabled", false)).toString());
        }

    }
}
