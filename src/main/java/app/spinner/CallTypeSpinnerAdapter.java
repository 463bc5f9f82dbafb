/*
 * Spinner adapter that draws every row, in both the closed spinner and its drop-down, from the
 * item_spinner layout and a list of CallType entries. getView and getDropDownView both delegate to
 * createView, which inflates a fresh row on each call and does not reuse convertView.
 */
package app.spinner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;

import app.model.CallType;

import java.util.ArrayList;
import java.util.List;

public class CallTypeSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Holds the entry of whichever row was drawn most recently, not the user's selection, because
     * each createView call overwrites it.
     */
    public CallType selected = null;
    public List<CallType> callTypes;
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * The raw list goes to the String-typed superclass and is also kept as List<CallType>. Its
     * elements must be CallType objects, or the get in createView will fail.
     */
    public CallTypeSpinnerAdapter(ActivityCallAnnouncer activity, int resource, ArrayList callTypes, Resources resources) {
        super(activity, resource, callTypes);
        this.activity = activity;
        this.callTypes = callTypes;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position,  parent);
    }


    public View createView(int position, ViewGroup parent) {
        View row = inflater.inflate(R.layout.item_spinner, parent, false);
        selected = null;
        selected = callTypes.get(position);

        TextView label = row.findViewById(R.id.txtType);
       // Row 0 always shows the fixed text "All Calls Announcer" whatever its label. For example,
       // with entries A, B and C the rows read "All Calls Announcer", B, C.
       label.setText(position == 0 ? "All Calls Announcer"  : selected.label);
        return row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent);
    }

}
