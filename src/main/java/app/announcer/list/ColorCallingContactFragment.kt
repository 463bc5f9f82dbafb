/*
 * Lists the contacts held by RecordViewModel in a RecyclerView and lets the user remove them
 * through a long-press selection mode. A LiveData observer feeds each new contact list both to the
 * adapter and to items, so the two share one list whose isSelected flags drive every selection
 * step. The adapter's selection callbacks keep selectedCount, allSelected and the header text in
 * step. ButtonClickListener and the two AsyncTasks change the same fields for select-all and
 * deselect-all. Delete asks for confirmation, then runs one RecordViewModel.RemoveTask per flagged
 * contact. onResume finishes the overlay-permission flow by opening ActivityColorCalling.
 */
package app.announcer.list

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling

import app.binding.MessageLayoutBinding as FragmentColorCallingContactCrewBinding
import app.contact.loader.RecordViewModel
import app.contact.media.ColorCallingContact
import app.util.AdManager
import gifs.adapters.ContactAdapter

import java.lang.ref.WeakReference

class ColorCallingContactFragment : Fragment() {

    /**
     * Set to the same list object the observer gives the adapter; the select and deselect tasks
     * read its isSelected flags. It is empty until the first emission.
     */
    lateinit var items: List<ColorCallingContact>
    var viewModel: RecordViewModel? = null
    lateinit var adapter: ContactAdapter
    lateinit var binding: FragmentColorCallingContactCrewBinding
    var overlayDialog: AlertDialog? = null
    /**
     * Running count kept by onSelectionChanged and overwritten by ButtonClickListener; delete only
     * prompts when it is above 0.
     */
    var selectedCount = 0
    /**
     * Decides whether the next selectAll press selects or deselects everything.
     */
    var allSelected = false
    /**
     * While true, a resume that finds the overlay permission granted launches
     * ActivityColorCalling.
     */
    var awaitingOverlayPermission = false
    var prefs: SharedPreferences? = null
    /**
     * Holds either the adapter's records list from onSelectionChanged or the result of a
     * select-all or deselect-all task; delete removes only entries whose isSelected flag is set.
     */
    var selectedItems: List<ColorCallingContact> = ArrayList()
    override fun onResume() {
        super.onResume()
        // Runs on return from the overlay settings screen. It only checks on API 23 and up, which
        // matches the API level at which ButtonClickListener asks for the permission.
        if (awaitingOverlayPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                // The flag is cleared before launching, so later resumes do not open the screen
                // again.
                awaitingOverlayPermission = false
                prefs?.edit()?.putBoolean("isEnabled", true)?.apply()
                startActivity(Intent(activity, ActivityColorCalling::class.java))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onViewCreated, ButtonClickListener and both tasks read binding, so it must be assigned
        // here first.
        binding = FragmentColorCallingContactCrewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        items = ArrayList()
        AdManager.instance
        // onResume writes isEnabled into this prefColorCalling file.
        prefs = requireActivity().getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE)
        val pref: SharedPreferences =
            requireActivity().getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE)

        adapter = ContactAdapter(requireActivity())
        viewModel = ViewModelProvider(this)[RecordViewModel::class.java]
        // Each emission replaces adapter.records and items with the same list, so flags set
        // through the adapter are visible through items.
        viewModel?.allCallRecords?.observe(viewLifecycleOwner) { contacts ->
            Log.d("sizeTesting", "size : " + contacts.size + "")
            // Two contacts show the list and select bar but hide search; three or more also show
            // search. Zero contacts show only txtNoHistory.
            if (contacts.size > 0) {
                if (contacts.size > 2) {
                    binding.layoutsearch.visibility = View.VISIBLE
                } else {
                    binding.layoutsearch.visibility = View.GONE
                }
                binding.recycleviewColor.visibility = View.VISIBLE

                binding.layoutSelect.visibility = View.VISIBLE
                binding.txtNoHistory.visibility = View.GONE
            } else {
                binding.recycleviewColor.visibility = View.GONE
                binding.layoutSelect.visibility = View.GONE

                binding.txtNoHistory.visibility = View.VISIBLE
            }
            adapter.records = contacts
            adapter.notifyDataSetChanged()
            items = contacts
        }
        binding.recycleviewColor.layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.recycleviewColor.adapter = adapter
        // The adapter reports entering or leaving selection mode and each checkbox change here.
        adapter.selectionListener = object : ContactAdapter.SelectionListener {


            // Leaving selection mode resets the label, checks and counter, so the next long press
            // starts from 0.
            override fun onSelectionModeChanged(isSelectionMode: Boolean) {
                if (isSelectionMode) {


                    binding.txtSelected.text = "Selected items ( 0 )"

                    binding.deletebtn.visibility = View.VISIBLE
                    binding.selectAll.visibility = View.VISIBLE
                    adapter.showCheckboxes()
                } else {

                    binding.txtSelected.text = "Long press to select individually"
                    binding.selectAll.visibility = View.GONE

                    binding.deletebtn.visibility = View.GONE
                    binding.selectAll.text = "Select All"
                    adapter.clearChecked()
                    selectedCount = 0
                    adapter.hideCheckboxes()

                }
            }

            override fun onSelectionChanged(
                records: List<ColorCallingContact>?,
                isSelectionMode: Boolean,
                position: Int,
                isSelected: Boolean
            ) {

                // Changes reported outside selection mode are ignored.
                if (isSelectionMode) {
                    // A true isSelectionMode requires a non-null list; null throws here.
                    selectedItems = records!!


                    // With 3 records and a count of 2, checking the third gives 3, which equals
                    // the size, so the button reads "Unselect All" and allSelected becomes true.
                    // Unchecking one drops the count to 2 and the button returns to "Select All".
                    // The count is never decremented below 0.
                    if (isSelected && (selectedCount <= selectedItems.size)) {
                        selectedCount++
                    }
                    if (!isSelected && selectedCount > 0) {
                        selectedCount--
                    }
                    if (selectedCount == records.size) {
                        binding.selectAll.text = "Unselect All"
                        allSelected = true
                    } else {
                        binding.selectAll.text = "Select All"
                        allSelected = false
                    }


                    binding.txtSelected.text = "Selected items ( $selectedCount )"
                    if (selectedCount > 0) {
                        binding.txtSelected.text = "Selected items ( $selectedCount )"
                        binding.deletebtn.visibility = View.VISIBLE
                    } else if (selectedCount == 0) {
                        binding.txtSelected.text = "Long press to select individually"
                        binding.deletebtn.visibility = View.GONE
                    }


                }
            }
        }
        binding.deletebtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With nothing counted, only a toast appears and no dialog opens.
                if (selectedCount > 0) {
                    val dialogClickListener = object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // One RemoveTask runs per flagged entry; entries in
                                    // selectedItems whose flag is cleared are kept.
                                    for (i in selectedItems.indices) {
                                        if (selectedItems[i].isSelected) {
                                            val recordViewModel = viewModel!!
                                            RecordViewModel.RemoveTask(
                                                WeakReference(recordViewModel.repository),
                                                WeakReference(recordViewModel)
                                            ).execute(selectedItems[i])
                                        }
                                    }
                                    Toast.makeText(
                                        activity,
                                        "Removed Sucessfully",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // After queueing the removals, the screen leaves selection
                                    // mode: labels, checkboxes, buttons, allSelected and the
                                    // counter are all reset.
                                    binding.txtSelected.text = "Long press to select individually"
                                    binding.selectAll.text = "Select All"
                                    adapter.hideCheckboxes()
                                    binding.deletebtn.visibility = View.GONE
                                    binding.selectAll.visibility = View.GONE
                                    adapter.selectionMode = false

                                    allSelected = false

                                    adapter.clearChecked()
                                    selectedCount = 0
                                    adapter.notifyDataSetChanged()
                                }

                                // "No" only dismisses; any other button code returns without
                                // dismissing.
                                DialogInterface.BUTTON_NEGATIVE -> {}

                                else -> return
                            }
                            dialog!!.dismiss()
                        }
                    }
                    val builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                    builder.setMessage("Are you sure you want to remove ?")
                        .setTitle("Remove Item")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show()
                } else {
                    Toast.makeText(
                        activity,
                        "Select atleast one Item",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        // binding, adapter and items are assigned above, so ButtonClickListener finds them set
        // when a click arrives.
        binding.selectAll.setOnClickListener(ButtonClickListener(0, this))

       binding.btnAddList.setOnClickListener(ButtonClickListener(1, this))
    }

    /**
     * Marks every adapter record selected on the main thread, collects the flagged contacts in the
     * background and shows the count. ButtonClickListener also takes the result through get().
     */
    class SelectAllTask(
        private val bindingRef: WeakReference<FragmentColorCallingContactCrewBinding>,
        private val adapterRef: WeakReference<ContactAdapter>
    ) :
        AsyncTask<List<ColorCallingContact>?, Void?, List<ColorCallingContact>>() {
        // The adapter and its list are changed here, on the main thread, before the background
        // count reads the flags.
        override fun onPreExecute() {
            super.onPreExecute()
            val adapter = adapterRef.get()

            adapter?.showCheckboxes()
            if (adapter != null) {
                for (i in adapter.records.indices) {
                    adapter.records[i].isSelected = true
                }
            }
            adapter?.notifyDataSetChanged()
        }

        /**
         * Because items and adapter.records are one list, after onPreExecute this normally returns
         * every contact; a null first parameter throws.
         */
        override fun doInBackground(vararg params: List<ColorCallingContact>?): List<ColorCallingContact> {
            var selectedItems: MutableList<ColorCallingContact> = ArrayList()
            Log.d("testingListSelected", "original size : " + params[0]?.size)
            for (i in 0 until params[0]!!.size) {
                val contact = params[0]!![i]
                if (contact.isSelected) {
                    Log.d("testingListSelected", "is selected")
                    selectedItems.add(contact)
                } else {
                    Log.d("testingListSelected", "not selected")
                }
            }
            Log.d("testingListSelected", "size : " + selectedItems.size)
            return selectedItems
        }

        override fun onPostExecute(selectedItems: List<ColorCallingContact>) {
            val binding = bindingRef.get()
            // An empty result leaves the delete button and header text unchanged.
            if (!selectedItems.isEmpty()) {
                binding?.deletebtn?.visibility = View.VISIBLE
                binding?.txtSelected?.text = "Selected items ( " + selectedItems.size + " )"
            }
        }
    }

    /**
     * Clears the adapter's checks on the main thread, gathers any contacts still flagged in the
     * background, and then takes the list out of selection mode.
     */
    class DeselectAllTask(
        private val bindingRef: WeakReference<FragmentColorCallingContactCrewBinding>,
        private val adapterRef: WeakReference<ContactAdapter>
    ) :
        AsyncTask<List<ColorCallingContact>?, Void?, List<ColorCallingContact>>() {
        override fun onPreExecute() {
            super.onPreExecute()
            val adapter = adapterRef.get()
            adapter?.hideCheckboxes()
            adapter?.clearChecked()
            adapter?.notifyDataSetChanged()
        }

        /**
         * Returns whatever contacts in the first parameter still have isSelected set after
         * clearChecked ran in onPreExecute.
         */
        override fun doInBackground(vararg params: List<ColorCallingContact>?): List<ColorCallingContact> {
            var selectedItems: MutableList<ColorCallingContact> = ArrayList()

            for (i in 0 until params[0]!!.size) {
                val contact = params[0]!![i]
                if (contact.isSelected) {
                    selectedItems.add(contact)
                }
            }
            return selectedItems
        }

        override fun onPostExecute(selectedItems: List<ColorCallingContact>) {
            val binding = bindingRef.get()
            val adapter = adapterRef.get()

            // Acts only while the delete button is visible on screen; it then resets the header,
            // buttons, checks and selection mode the same way the delete confirmation does.
            if (binding!!.deletebtn.isShown) {
                binding.txtSelected.text = "Long press to select individually"
                binding.deletebtn.visibility = View.GONE
                binding.selectAll.visibility = View.GONE
                binding.selectAll.text = "Select All"
                adapter?.clearChecked()
                adapter!!.hideCheckboxes()
                adapter.selectionMode = false

            }
        }
    }

}
