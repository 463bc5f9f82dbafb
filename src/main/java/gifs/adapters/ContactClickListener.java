/*
 * Handles a tap on a ContactAdapter row in one of two ways, chosen by the adapter's selectionMode.
 * In selection mode it flips the record's isSelected, reports it to selectionListener and swaps
 * the tick drawable on the captured holder. Otherwise it logs the record's GIF fields and starts
 * ActivityDisplayColorCalling with that GIF's path and name as extras.
 */
package gifs.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityDisplayColorCalling;

// In selection mode toggles the contact's tick, otherwise opens its color calling screen.
public class ContactClickListener implements View.OnClickListener {
    public final ContactAdapter adapter;
    public final int position;
    public final ContactAdapter.ContactViewHolder holder;

    public ContactClickListener(ContactAdapter adapter, int position, ContactAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Read at tap time, not bind time, so a long press that changes the mode affects taps on
        // rows that are already bound.
        if (adapter.selectionMode) {
            if (!adapter.records.get(position).isSelected) {
                adapter.records.get(position).isSelected = true;
                // Sends the full list and the new state; for example, tapping unticked row 2 sends
                // (records, true, 2, true).
                adapter.selectionListener.onSelectionChanged(adapter.records, adapter.selectionMode, position, true);
                holder.tickView.setImageDrawable(ContextCompat.getDrawable(
                        adapter.context, R.drawable.ic_tick_checked));
            } else {
                adapter.records.get(position).isSelected = false;
                adapter.selectionListener.onSelectionChanged(adapter.records, adapter.selectionMode, position, false);
                holder.tickView.setImageDrawable(ContextCompat.getDrawable(
                        adapter.context, R.drawable.ic_tick_unchecked));
            }
        } else {
            Log.d("valuesTesting", "pos : " + position);
            Log.d("valuesTesting", "gif_url : " + adapter.records.get(position).gifPath);
            Log.d("valuesTesting", "gif_Name : " + adapter.records.get(position).gifName);
            // The adapter's context is cast to Activity, so the adapter must be built with an
            // Activity context or this cast throws ClassCastException.
            final Activity activity = (Activity) adapter.context;
            Intent intent = new Intent(adapter.context, ActivityDisplayColorCalling.class);
            // Same extra keys as GifItemClickListener; on this path custom is fixed at false and
            // mainRecyc at true.
            intent.putExtra("position", position);
            intent.putExtra("custom", false);
            intent.putExtra("mainRecyc", true);
            intent.putExtra("gif_url", adapter.records.get(position).gifPath);
            intent.putExtra("gif_Name", adapter.records.get(position).gifName);
            adapter.context.startActivity(intent);
            // Called right after startActivity so the fade pair applies to this transition.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
