package com.elroria.callername.sms.announcer.callerid.free.callblocker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elroria.callername.sms.announcer.callerid.free.R;

import app.binding.MessageListBinding;
import app.blocklist.adapter.BlockedNumberAdapter;
import app.contact.loader.RecordViewModel;
import app.util.AdManager;
import contacts.model.ContactEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The block list: rows of tbl_callblocking, the switch that turns blocking on, select and delete,
 * and the two ways to add a number.
 */
public class ActivityCallBlocker_crew extends AppCompatActivity implements BlockedNumberAdapter.SelectionListener {
    public MessageListBinding binding;
    public BlockedNumberAdapter adapter;
    public RecordViewModel viewModel;
    public SharedPreferences prefs;
    public List<ContactEntry> items = new ArrayList<>();
    public int selectedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_call_blocker_crew, null, false);
        binding = new MessageListBinding((RelativeLayout) root, root.findViewById(R.id.blockSwitch),
                root.findViewById(R.id.btnBack), root.findViewById(R.id.deletebtn),
                root.findViewById(R.id.etSearch), root.findViewById(R.id.fbA),
                root.findViewById(R.id.fbB), root.findViewById(R.id.layoutBar),
                root.findViewById(R.id.layoutSelect), root.findViewById(R.id.layoutSwitch),
                root.findViewById(R.id.layoutsearch), root.findViewById(R.id.multipleActions),
                root.findViewById(R.id.recycleviewBlockedcalls), root.findViewById(R.id.txtHeader),
                root.findViewById(R.id.txtNoHistory), root.findViewById(R.id.txtSelected));
        setContentView(binding.rootLayout);

        // The screening service and the receiver read this key before rejecting a listed caller
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
        binding.enabledSwitch.setChecked(prefs.getBoolean("isBlockingEnabled", false));
        binding.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefs.edit().putBoolean("isBlockingEnabled", isChecked).apply();
            }
        });

        adapter = new BlockedNumberAdapter(this);
        adapter.items = items;
        adapter.listener = this;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);

        // RecordViewModel's announcers list is the block list
        viewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        viewModel.announcers.observe(this, new Observer<List<ContactEntry>>() {
            @Override
            public void onChanged(List<ContactEntry> contactEntries) {
                items = contactEntries;
                if (contactEntries.size() > 0) {
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.layoutsearch.setVisibility(View.VISIBLE);
                    binding.txtNoHistory.setVisibility(View.GONE);
                } else {
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.layoutsearch.setVisibility(View.GONE);
                    binding.txtNoHistory.setVisibility(View.VISIBLE);
                }
                selectedCount = 0;
                showSelection();
                adapter.items = contactEntries;
                adapter.notifyDataSetChanged();
            }
        });

        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shows the rows whose name or number contains the typed text
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                List<ContactEntry> modelList = new ArrayList<>();
                for (ContactEntry entry : items) {
                    if (entry.number.toLowerCase(Locale.getDefault()).contains(text) || entry.imagePath.contains(text)) {
                        modelList.add(entry);
                    }
                }
                adapter.items = modelList;
                adapter.notifyDataSetChanged();
            }
        });

        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });
        // fbA adds by hand; fbB picks contacts through the interstitial step (target 4)
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.actionMenu.collapseImmediately();
                startActivity(new Intent(ActivityCallBlocker_crew.this, ActivityAddManualBlocklist_crew.class));
            }
        });
        binding.fbB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.actionMenu.collapseImmediately();
                AdManager.instance.showOrLoad(ActivityCallBlocker_crew.this, 4);
            }
        });
    }

    @Override
    public void onSelectionChanged(List<? extends ContactEntry> items, boolean fromClick, int position, boolean selected) {
        if (selected) {
            selectedCount++;
        } else if (selectedCount > 0) {
            selectedCount--;
        }
        showSelection();
    }

    /** While rows are checked, the count and the delete icon replace the add menu. */
    public void showSelection() {
        if (selectedCount > 0) {
            binding.countText.setText("Selected items ( " + selectedCount + " )");
            binding.deletebtn.setVisibility(View.VISIBLE);
            findViewById(R.id.txtDelete).setVisibility(View.VISIBLE);
            binding.actionMenu.setVisibility(View.GONE);
        } else {
            binding.countText.setText("");
            binding.deletebtn.setVisibility(View.GONE);
            findViewById(R.id.txtDelete).setVisibility(View.GONE);
            binding.actionMenu.setVisibility(View.VISIBLE);
        }
    }

    public void confirmDelete() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Rows are removed by their Number column (held in imagePath)
                    for (ContactEntry entry : items) {
                        if (entry.checked) {
                            new RecordViewModel.DeleteBlockingNumberTask(new WeakReference<>(viewModel.repository)).execute(new String[]{entry.imagePath});
                        }
                    }
                    Toast.makeText(ActivityCallBlocker_crew.this, "Removed successfully", Toast.LENGTH_SHORT).show();
                    adapter.deselectAll();
                    adapter.clearHighlights();
                    selectedCount = 0;
                    showSelection();
                }
                dialogInterface.dismiss();
            }
        };
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to remove ?")
                .setTitle("Remove Item")
                .setIcon(R.drawable.ic__icon_delete)
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show();
    }
}
