/*
 * Builds its binding by hand from the inflated layout and loads every phone contact synchronously.
 * It shows them in a searchable list whose ticks update a counter through the adapter's listener.
 * A search replaces only the adapter's list; saving walks the full list, converts each selected
 * number to the stored form, adds each one that converts through the view model and then closes
 * the screen.
 */
package com.elroria.callername.sms.announcer.callerid.free.callblocker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elroria.callername.sms.announcer.callerid.free.R;

import app.binding.SearchBinding;
import app.blocklist.adapter.ContactsAdapter;
import app.contact.loader.RecordViewModel;
import app.util.AppUtils;
import contacts.model.ContactEntry;
import contacts.model.ContactRow;
import contacts.model.PhoneContacts;

import java.util.ArrayList;

/**
 * Picks phone contacts and adds the chosen ones to the block list.
 */
public class ActivityAddContactBlockList_crew extends AppCompatActivity {
    public SearchBinding binding;
    public ContactsAdapter adapter;
    public RecordViewModel viewModel;
    /**
     * The full contact list; saving always walks this one, whatever the search shows.
     */
    public ArrayList<ContactRow> contacts = new ArrayList<>();
    /**
     * Kept by the selection listener; it never goes below zero and gates saving.
     */
    public int selectedCount = 0;

    /** What ContactClickListener reports a tick to; the adapter's listener must be one. */
    public interface ContactSelectionCallback extends ContactsAdapter.ContactSelectionListener {
        /**
         * The handler below passes fromClick and position along but reads only selected.
         */
        void onSelectionChanged(ArrayList<ContactRow> contacts, boolean fromClick, int position, boolean selected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached; setContentView attaches the root further down.
        View root = getLayoutInflater().inflate(R.layout.activity_add_contact_block_list_crew, null, false);
        // The root must be a RelativeLayout or the cast throws ClassCastException; each found view
        // is passed in the constructor's parameter order.
        binding = new SearchBinding((RelativeLayout) root, root.findViewById(R.id.bar),
                root.findViewById(R.id.btnSave), root.findViewById(R.id.etSearch),
                root.findViewById(R.id.layoutNoContacts), root.findViewById(R.id.layoutTop),
                root.findViewById(R.id.layoutsearch), root.findViewById(R.id.progressBar),
                root.findViewById(R.id.recyclerView), root.findViewById(R.id.txtHeader),
                root.findViewById(R.id.layoutSelected), root.findViewById(R.id.txtSelected));
        setContentView(binding.rootLayout);
        viewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        contacts = PhoneContacts.load(this);
        binding.loadingBar.setVisibility(View.GONE);
        // With no contacts the empty layout is shown in place of the list.
        binding.emptyLayout.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new ContactsAdapter(this, contacts, "");
        adapter.listener = new ContactSelectionCallback() {
            @Override
            public void onSelectionChanged(ArrayList<ContactRow> contacts, boolean fromClick, int position, boolean selected) {
                if (selected) {
                    // Ticking two rows and then unticking one leaves 1, which shows "Selected ( 1
                    // )"; unticking at 0 leaves the count at 0 and clears the label.
                    selectedCount++;
                } else if (selectedCount > 0) {
                    selectedCount--;
                }
                binding.countText.setText(selectedCount > 0 ? "Selected ( " + selectedCount + " )" : "");
            }
        };
        // Rows show their tick only once marked visible
        adapter.selectAll();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        binding.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters from the full list each time, so deleting characters brings back rows
                // hidden by an earlier search.
                adapter.contacts = PhoneContacts.search(contacts, s);
                adapter.notifyDataSetChanged();
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelected();
            }
        });
    }

    /**
     * Adds each selected contact as a block-list row: ID and Number hold the number in its stored
     * form, Name the contact's name.
     */
    public void saveSelected() {
        // The counter alone decides this check; the rows are not scanned for ticks.
        if (selectedCount == 0) {
            Toast.makeText(this, "Select atleast one contact", Toast.LENGTH_SHORT).show();
            return;
        }
        for (ContactRow row : contacts) {
            if (row.selected) {
                // A contact whose number won't parse or isn't valid is skipped without a message.
                String number = AppUtils.toStoredNumber(row.number, this);
                if (number != null) {
                    // ID and Number both take the converted string, and Name takes the contact's
                    // name as listed.
                    viewModel.addAnnouncerNumber(new ContactEntry(number, row.name, number));
                }
            }
        }
        // Shown even when every selected number was skipped.
        Toast.makeText(this, "Added to block list", Toast.LENGTH_SHORT).show();
        finish();
    }
}
