/*
 * Shows the BlockedNumber records published by RecordViewModel in a RecyclerView. It lets the user
 * filter them by text, tick items and remove the ticked ones after a confirmation dialog, and
 * opens screens that add new entries. The LiveData observer feeds both the adapter and the items
 * field, which the search filter and the select-all toggle read. Selection state is split: the
 * adapter owns each item's selected flag and checkbox visibility, while the fragment keeps
 * selectedCount, selectedItems and allSelected in step through the adapter's listener, the
 * select-all toggle and the delete dialog.
 */
package app.announcer.list

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.list.ItemSelectionAdapter
import app.binding.ContactsLayoutBinding as FragmentAnnouncerlistBinding
import app.blocklist.model.BlockedNumber
import app.contact.loader.RecordViewModel
import app.util.AdManager
import com.elroria.callername.sms.announcer.callerid.free.R
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityAddContactAnnouncerlist_crew
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityAddManualAnnouncerList_crew
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException

class AnnouncerListFragment : Fragment() {
    /**
     * Latest full list from the observer. The filter searches this list rather than the adapter's
     * shown list, so clearing the search text brings every item back. It is assigned in
     * onViewCreated before any listener here can run.
     */
    private lateinit var items: List<BlockedNumber>

    /**
     * Set in onCreateView. Every later use dereferences it with !!, so no view code may run before
     * inflation.
     */
    private var binding: FragmentAnnouncerlistBinding? = null
    /**
     * True once every item is ticked. The select-all button reads this flag to decide whether the
     * next press selects or clears.
     */
    private var allSelected = false
    /**
     * Kept apart from the adapter's flags. Each checkbox event moves it by one, select-all sets it
     * to the result size, and removal or deselect-all resets it to 0.
     */
    private var selectedCount = 0
    /**
     * Last list reported by the adapter listener or returned by a select task. Delete walks this
     * list and removes only the entries whose selected flag is set.
     */
    private var selectedItems: List<BlockedNumber> = ArrayList()
    private var adapter: ItemSelectionAdapter? = null
    private var viewModel: RecordViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is not passed, so the root is returned unattached and the fragment system
        // adds it to the parent.
        binding = FragmentAnnouncerlistBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts empty so the search filter has a list to scan even if text is typed before the
        // first LiveData value arrives.
        items = ArrayList()
        AdManager.instance

        requireActivity().getSharedPreferences("CallNameAnnouncer",Context.MODE_PRIVATE)
        adapter = ItemSelectionAdapter(requireActivity())
        viewModel =
            ViewModelProviders.of(this).get(
                RecordViewModel::class.java
            )
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // the binding!! calls inside only run while the view exists.
        viewModel?.let {
            it.blockedNumbers?.observe(viewLifecycleOwner,
                Observer { blockedNumbers ->
                    Log.d("sizeTesting", "size : " + blockedNumbers.size)
                    when {

                        // Example: 0 records shows only the empty text; 1 or 2 records show the
                        // list and the select bar; 3 or more also show the search bar.
                        blockedNumbers.size > 0 -> {
                            // The search bar is only shown for longer lists
                            if (blockedNumbers.size >2){
                                binding!!.layoutsearch.visibility=View.VISIBLE
                            }else{
                                binding!!.layoutsearch.visibility=View.GONE
                            }

                            binding!!.recycleviewBlockedcalls.visibility = View.VISIBLE
                            binding!!.layoutSelect.visibility = View.VISIBLE

                            binding!!.txtNoHistory.visibility = View.GONE
                        }
                        else -> {
                            binding!!.recycleviewBlockedcalls.visibility = View.GONE
                            binding!!.layoutSelect.visibility = View.GONE
                            binding!!.txtNoHistory.visibility = View.VISIBLE
                        }
                    }
                // Each update hands the adapter the full list, replacing any filtered view. The
                // filter runs again only on the next text change.
                adapter!!.setItems(blockedNumbers)
                    adapter!!.notifyDataSetChanged()
                    items = blockedNumbers
                })
        }


        binding!!.recycleviewBlockedcalls.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        binding!!.recycleviewBlockedcalls.adapter = adapter

        binding!!.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Runs after every edit, deletions included, so the shown list is always rebuilt
                // from the full items list rather than from the previous result.
                filter(s.toString())
            }

            // Shows only the items whose name or number contains the typed text
            private fun filter(text: String) {
                // Both sides are lowercased with the default locale, so the match ignores case.
                // Empty text matches every item because contains("") is true. Example: "55" keeps
                // a record whose number is "0555123".
                val modelList = mutableListOf<BlockedNumber>()
                for (i in items.indices) {
                    if (items[i].name.lowercase(Locale.getDefault())
                            .contains(text.lowercase(Locale.getDefault())) ||
                        items[i].number.lowercase(Locale.getDefault())
                            .contains(text.lowercase(Locale.getDefault()))
                    ) {
                        items?.get(i)?.let { modelList.add(it) }
                    }
                }
                // Only the adapter gets the filtered list; items stays whole for the next
                // keystroke.
                adapter!!.setItems(modelList)
                adapter!!.notifyDataSetChanged()
            }
        })

        // The adapter calls this when a checkbox changes. Only the anySelected case updates
        // anything, so an event reporting no selection leaves the count and buttons as they were.
        adapter!!.listener = object : ItemSelectionAdapter.OnSelectionChangedListener {
            override fun onSelectionChanged(
                modelList: List<BlockedNumber>,
                anySelected: Boolean,
                selectedCount: Int,
                isChecked: Boolean
            ) {
                when {
                    anySelected -> {
                        selectedItems = modelList

                        if(isChecked){
                            // The count goes up only while it is not above the size of the list
                            // just reported.
                            if (this@AnnouncerListFragment.selectedCount <= selectedItems.size) {
                                this@AnnouncerListFragment.selectedCount++
                                binding!!.txtSelected.text =
                                    "Selected items ( " + this@AnnouncerListFragment.selectedCount + " )"
                            }
                        }
                        if(!isChecked){
                            if (this@AnnouncerListFragment.selectedCount > 0) {
                                this@AnnouncerListFragment.selectedCount--
                                binding!!.txtSelected.text =
                                    "Selected items ( " + this@AnnouncerListFragment.selectedCount + " )"
                            }
                        }

                        // Example: with 3 items, the third tick makes the count 3. The button then
                        // reads "Unselect All" and allSelected is true, so the next press clears
                        // the selection.
                        if (this@AnnouncerListFragment.selectedCount == modelList.size) {
                            binding!!.selectAll.text = "Unselect All"
                            allSelected = true
                        } else {
                            binding!!.selectAll.text = "Select All"
                            allSelected = false
                        }
                        // A positive count swaps the floating add menu for the delete button. At 0
                        // the label is cleared and the menu comes back.
                        if (this@AnnouncerListFragment.selectedCount > 0) {
                            binding!!.deletebtn.visibility = View.VISIBLE
                            binding!!.multipleActions.visibility = View.GONE
                        } else {
                            binding!!.txtSelected.text = ""
                            binding!!.deletebtn.visibility = View.GONE
                            binding!!.multipleActions.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }


        binding!!.deletebtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The guard uses the fragment's counter, not the adapter's flags, so the dialog
                // appears only after at least one counted tick.
                if (selectedCount > 0){
                    val removeDialogListener =
                        DialogInterface.OnClickListener { dialogInterface, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {

                                    // Each ticked entry is removed through the view model one by
                                    // one; unticked entries in selectedItems are skipped.
                                    for (i in 0 until selectedItems!!.size) {
                                        if (selectedItems!![i].selected) viewModel!!.removeBlockedNumber(selectedItems!![i])
                                    }
                                    Toast.makeText(activity,"Removed Sucessfully",Toast.LENGTH_SHORT).show()
                                    // Resets the labels, adapter and counters together so the
                                    // fragment's state matches the cleared checkboxes; with the
                                    // count at 0, the next delete press shows the toast instead.
                                    binding!!.txtSelected.text = ""
                                    binding!!.selectAll.text = "Select All"
                                    adapter!!.deselectAll()
                                    binding!!.deletebtn.visibility = View.GONE
                                    binding!!.multipleActions.visibility = View.VISIBLE
                                    allSelected = false
                                    adapter!!.hideCheckboxes()
                                    this@AnnouncerListFragment.selectedCount = 0
                                    adapter!!.notifyDataSetChanged()
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                }
                                else -> return@OnClickListener
                            }
                            // Reached for both Yes and No. Any other button id returns early
                            // without this call.
                            dialogInterface.dismiss()
                        }
                    // One listener serves both buttons; the which argument tells them apart.
                    var builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("Are you sure you want to remove ?")
                        .setTitle("Remove Item")
                        .setIcon(R.drawable.ic__icon_delete)
                        .setPositiveButton("Yes", removeDialogListener)
                        .setNegativeButton("No",removeDialogListener)
                        .show()
                }else{
                    Toast.makeText(activity,"Select atleast one Item",Toast.LENGTH_SHORT).show()
                }
            }
        })
        // The index picks the action inside ListButtonClickListener; indices 2 and 3 open the same
        // contact screen.
        binding!!.selectAll.setOnClickListener(ListButtonClickListener(0, this))
        binding!!.fbA.setOnClickListener(ListButtonClickListener(1, this))
        binding!!.fbB.setOnClickListener(ListButtonClickListener(2, this))
        binding!!.btnAddList.setOnClickListener(ListButtonClickListener(3, this))
    }

    /**
     * Holds weak references so the task does not keep the binding or adapter alive. Every get()
     * may yield null, which the safe calls absorb.
     */
    class SelectAllTask(
        private val bindingRef: WeakReference<FragmentAnnouncerlistBinding?>,
        private val adapterRef: WeakReference<ItemSelectionAdapter?>
    )
        : AsyncTask<List<BlockedNumber?>, Void?, List<BlockedNumber>>() {
        // The adapter is changed here, on the main thread, before the background pass reads the
        // flags.
        override fun onPreExecute() {
            super.onPreExecute()
            val listAdapter = adapterRef.get()

            listAdapter?.selectAll()
            listAdapter?.showCheckboxes()
            listAdapter?.notifyDataSetChanged()
        }


        /**
         * Runs on the main thread with the doInBackground result. An empty result leaves the
         * buttons and label unchanged.
         */
        override fun onPostExecute(modelList: List<BlockedNumber>) {
            val listBinding = bindingRef.get()

            if (modelList.isNotEmpty()) {
                listBinding?.deletebtn?.visibility = View.VISIBLE
                listBinding?.multipleActions?.visibility = View.GONE
                // Example: 5 selected items give the label "Selected items ( 5 )".
                listBinding?.txtSelected?.text = "Selected items ( " + modelList?.size + " )"
            }

        }

        /**
         * Returns the items from the given list whose selected flag is set, after onPreExecute
         * marked every adapter item. Select-all uses this result's size as the selection count.
         */
        override fun doInBackground(vararg lists: List<BlockedNumber?>): List<BlockedNumber> {
            val newList: MutableList<BlockedNumber> = ArrayList()

            Log.d("testingListSelected", "original size : " + lists[0].size)
            // Only the first vararg list is read, and each element is asserted non-null before its
            // flag is checked.
            for (i in 0 until lists[0].size) {
                if (lists[0][i]!!.selected) {
                    Log.d("testingListSelected", "is selected")
                    lists[0][i]?.let { newList.add(it) }
                } else {
                    Log.d("testingListSelected", "not selected")
                }
            }

            Log.d("testingListSelected", "size : " + newList.size)
            return newList
        }
    }

    /**
     * Mirror of SelectAllTask. The adapter is cleared and its checkboxes hidden on the main thread
     * first, then the background pass collects the items that still carry a selected flag.
     */
    class DeselectAllTask(
        private val bindingRef: WeakReference<FragmentAnnouncerlistBinding?>,
        private val adapterRef: WeakReference<ItemSelectionAdapter?>
    ) :
        AsyncTask<List<BlockedNumber?>, Void?, List<BlockedNumber>>() {
        override fun onPreExecute() {
            super.onPreExecute()
            val listAdapter = adapterRef.get()

            listAdapter?.deselectAll()
            listAdapter?.hideCheckboxes()
            listAdapter?.notifyDataSetChanged()
        }


        override fun onPostExecute(modelList: List<BlockedNumber>) {
            val listBinding = bindingRef.get()
            val listAdapter = adapterRef.get()

          // The UI reset runs only when the delete button is on screen, that is, while a selection
          // was showing.
          if (listBinding?.deletebtn!!.isShown()) {
                listBinding?.txtSelected?.text = ""
                listAdapter!!.deselectAll()
              listBinding?.deletebtn?.visibility = View.GONE
              listBinding?.multipleActions?.visibility = View.VISIBLE
              listBinding?.selectAll?.text = "Select All"
                listAdapter!!.hideCheckboxes()
                listAdapter!!.notifyDataSetChanged()
            }
        }



        /**
         * Returns the items whose selected flag is set; the click handler stores this as
         * selectedItems.
         */
        override fun doInBackground(vararg lists: List<BlockedNumber?>): List<BlockedNumber> {
            val newList: MutableList<BlockedNumber> = ArrayList()

            for (i in 0 until lists[0].size) {
                if (lists[0][i]!!.selected) {
                    lists[0][i]?.let { newList.add(it) }
                }
            }

            return newList
        }


    }

    // 0: select or unselect all, 1: add manually, 2 and 3: add from contacts
    internal class ListButtonClickListener(
        private val buttonIndex: Int,
        private val owner: AnnouncerListFragment
    ) : View.OnClickListener {

        /**
         * Reads and writes the owner's private fields directly, which a nested class may do.
         */
        override fun onClick(view: View) {
            when (buttonIndex) {
                0 -> {
                    // Toggles on allSelected. The flag and button label switch before the task
                    // runs, so they change even if the task fails.
                    if (!owner?.allSelected!!) {
                        owner!!.allSelected = true

                            owner!!.binding!!.selectAll.text = "Unselect All"

                            val bindingRef = WeakReference(owner!!.binding)
                            val adapterRef= WeakReference(getAdapter(owner!!))
                        val selectAllTask: SelectAllTask = SelectAllTask(bindingRef, adapterRef)

                        try {
                            // get() waits for doInBackground to finish, so selectedCount comes
                            // from the list actually returned. onPostExecute is posted to the main
                            // thread and runs after this handler returns. On an exception, the
                            // trace is printed and the previous selectedItems and count stay.
                            owner!!.selectedItems = selectAllTask.execute(owner!!.items).get()
                            owner!!.selectedCount = owner!!.selectedItems.size
                        }catch (e: ExecutionException){
                            e.printStackTrace()
                        }catch (e: InterruptedException){
                            e.printStackTrace()
                        }

                    } else {
                        owner!!.allSelected = false
                            owner!!.binding!!.selectAll.text = "Select All"

                       val bindingRef = WeakReference(owner!!.binding)
                        val adapterRef= WeakReference(getAdapter(owner!!))
                        val deselectAllTask: DeselectAllTask = DeselectAllTask(bindingRef, adapterRef)
                        try {
                            owner!!.selectedItems = deselectAllTask.execute(owner!!.items).get()
                            // The count is reset to 0 whatever the returned list holds;
                            // selectedItems takes the returned list.
                            owner!!.selectedCount = 0
                        }catch (e: ExecutionException){
                            e.printStackTrace()
                        }catch (e: InterruptedException){
                            e.printStackTrace()
                        }

                    }


                }

                1 -> {

                    // Closes the floating menu before the new screen opens, so it is not left open
                    // when the user comes back.
                    owner!!.binding!!.multipleActions.collapseImmediately()
                    owner!!.startActivity(
                        Intent(owner!!.requireActivity(), ActivityAddManualAnnouncerList_crew::class.java)
                    )

                }
                2 -> {
                    owner!!.binding!!.multipleActions.collapseImmediately()
                    owner!!.startActivity(
                        Intent(owner!!.requireActivity(), ActivityAddContactAnnouncerlist_crew::class.java)
                    )
                }
                // The list's own add button has no floating menu to close, so it only starts the
                // contact screen.
                3 ->
                    owner!!.startActivity(
                        Intent(owner!!.requireActivity(), ActivityAddContactAnnouncerlist_crew::class.java)
                    )
            }
        }
    }

    companion object {

        private const val INITIAL_COUNT = 0

        /**
         * Being in the companion, this can read the fragment's private adapter; the !! throws if
         * onViewCreated has not set it yet.
         */
        private fun getAdapter(listFragment: AnnouncerListFragment): ItemSelectionAdapter? {
            return listFragment!!.adapter!!
        }
    }
}
