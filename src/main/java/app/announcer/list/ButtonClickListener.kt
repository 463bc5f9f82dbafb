/*
 * Handles the two buttons of ColorCallingContactFragment, picking its branch from the action code
 * fixed at construction. The select-all branch flips the fragment's allSelected flag and button
 * label. It then runs the fragment's SelectAllTask or DeselectAllTask on the shared items list and
 * stores the task result back into selectedItems and selectedCount. The other branch opens
 * ActivityColorCalling, or first builds a dialog asking for the overlay permission. It reads and
 * writes the fragment's binding, adapter, items and overlayDialog directly, so the fragment must
 * have run onViewCreated before any click.
 */
package app.announcer.list

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.elroria.callername.sms.announcer.callerid.free.R
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

/**
 * Action 0 toggles selecting all contacts, action 1 opens color calling
 * or first asks for the overlay permission.
 */
class ButtonClickListener(private val action: Int, private val fragment: ColorCallingContactFragment) : View.OnClickListener {
    /**
     * The fragment passes 0 for its selectAll button and 1 for btnAddList.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // A false allSelected means the button reads "Select All", so this press selects
                // everything; the flag and label change before the task starts.
                if (!fragment.allSelected) {
                    fragment.allSelected = true
                    fragment.binding.selectAll.text = "Unselect All"
                    val task = ColorCallingContactFragment.SelectAllTask(
                        WeakReference(fragment.binding),
                        WeakReference(fragment.adapter)
                    )
                    task.execute(fragment.items)
                    try {
                        // get() waits for doInBackground, so selectedItems and selectedCount hold
                        // the result before onClick returns. onPostExecute updates the delete
                        // button and counter text afterwards on the main thread. For example, 4
                        // contacts give a result of size 4 and selectedCount 4.
                        fragment.selectedItems = task.get()
                        fragment.selectedCount = fragment.selectedItems.size
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    fragment.allSelected = false
                    fragment.binding.selectAll.text = "Select All"
                    val task = ColorCallingContactFragment.DeselectAllTask(
                        WeakReference(fragment.binding),
                        WeakReference(fragment.adapter)
                    )
                    task.execute(fragment.items)
                    try {
                        fragment.selectedItems = task.get()
                        // The count is reset to 0 whatever the returned list holds.
                        fragment.selectedCount = 0
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
            1 -> {
                // Below API 23 the color calling screen opens with no overlay check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the overlay permission a dialog offers to enable it; with it, the
                    // color calling screen opens at once.
                    if (!Settings.canDrawOverlays(fragment.activity)) {
                        val builder = AlertDialog.Builder(fragment.activity)
                        val inflater = fragment.layoutInflater
                        val dialogView = inflater.inflate(R.layout.dialog_overlay, null)
                        builder.setView(dialogView)
                        // Enable and exit map to codes 0 and 1 of ColorCallingContactOverlayClickListener.
                        val allow = dialogView.findViewById<Button>(R.id.btnEnable)
                        val exit = dialogView.findViewById<ImageView>(R.id.exit)
                        allow.setOnClickListener(
                            ColorCallingContactOverlayClickListener(
                                0,
                                fragment
                            )
                        )
                        exit.setOnClickListener(
                            ColorCallingContactOverlayClickListener(
                                1,
                                fragment
                            )
                        )
                        try {
                            // Each press builds a new dialog and stores it on the fragment, where
                            // the overlay click listeners can reach it.
                            fragment.overlayDialog = builder.create()
                            if (fragment.overlayDialog!!.window != null) {
                                val backgroundColor = ColorDrawable(Color.TRANSPARENT)
                                // The inset shrinks the transparent window background by 20 pixels
                                // on every side, leaving a margin around the dialog layout.
                                val overlay = InsetDrawable(backgroundColor, 20)
                                fragment.overlayDialog?.window?.setBackgroundDrawable(overlay)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A freshly created dialog is not yet showing, so this normally shows it;
                        // if create() threw, overlayDialog keeps any earlier dialog and this
                        // toggles that one.
                        if (fragment.overlayDialog != null && fragment.overlayDialog!!.isShowing) {
                            fragment.overlayDialog?.dismiss()
                        } else {
                            fragment.overlayDialog?.show()
                        }
                    } else {

                      fragment.startActivity(
                            Intent(
                                fragment.activity,
                                ActivityColorCalling::class.java
                            )
                        )
                    }
                } else {
                  fragment.startActivity(
                        Intent(
                            fragment.activity,
                            ActivityColorCalling::class.java
                        )
                    )
                }
            }
            else -> {
                // Any action code other than 0 or 1 throws.
                throw IllegalStateException()
            }
        }
    }
}
