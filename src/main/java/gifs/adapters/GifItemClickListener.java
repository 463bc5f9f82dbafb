/*
 * Starts ActivitySetGif_crew for the tapped GifAdapter item. It passes the item's position, path
 * and name as extras, using the same keys and the same fixed custom and mainRecyc values as
 * ContactClickListener.
 */
package gifs.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivitySetGif_crew;

// Opens the GIF screen for the tapped item.
public class GifItemClickListener implements View.OnClickListener {
    public final GifAdapter adapter;
    public final int position;

    public GifItemClickListener(GifAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be an Activity for this cast and for the transition call
        // below.
        final Activity activity = (Activity) adapter.context;
        Intent intent = new Intent(adapter.context, ActivitySetGif_crew.class);
        intent.putExtra("position", position);
        intent.putExtra("custom", false);
        intent.putExtra("mainRecyc", true);
        // Carries the raw path, which is a resource prefix or a directory, not a full URI; the
        // name travels separately.
        intent.putExtra("gif_url", adapter.gifs.get(position).path);
        intent.putExtra("gif_Name", adapter.gifs.get(position).name);
        adapter.context.startActivity(intent);
        // Set right after startActivity so the fade animations apply to this launch.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
