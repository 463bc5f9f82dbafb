/*
 * Runs the custom announcer list end to end: two contacts are installed, the list is opened from
 * MainActivity's drawer, both contacts are added through the contacts picker and a third by hand,
 * then search, select-all and delete are driven. PhoneNumberChecker confirms what reached
 * tbl_announcerlist in stored number form, independent of the list, while waitFor polls until
 * Room's results show on screen. closeDatabase closes and clears the static database after the
 * test.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.list.ItemSelectionAdapter;
import app.announcer.list.AnnouncerListFragment;
import app.blocklist.model.BlockedNumber;
import app.contact.loader.PhoneNumberChecker;
import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.TestContacts;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The custom announcer list, its two add screens and tbl_announcerlist. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncerListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    @Test
    public void listAddsFromContactsAndByHandSearchesAndDeletesAll() {
        // These stored forms must become "+923012345678" and "+12015550123", the numbers checked
        // further down.
        TestContacts.install("Alice", "0301 2345678", "Bob", "+1 201-555-0123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_announcer_list));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof AnnouncerListFragment);
        View view = fragment.requireView();
        View empty = view.findViewById(R.id.txtNoHistory);
        // The empty-list text showing first means the table starts with no rows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // From contacts: tick both, save
        view.findViewById(R.id.fbB).performClick();
        // The button click is expected to start the picker, whose recorded intent builds it.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityAddContactAnnouncerlist_crew picker = Robolectric.buildActivity(ActivityAddContactAnnouncerlist_crew.class, next).setup().get();
        // Children exist only after layout, and row 0 and row 1 are then ticked.
        RecyclerView contacts = laidOut(picker.binding.recyclerView);
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(1).performClick();
        picker.binding.btnSave.performClick();
        assertTrue(picker.isFinishing());

        // By hand: the picker's country code goes in front of the typed number
        view.findViewById(R.id.fbA).performClick();
        next = shadowOf(main).getNextStartedActivity();
        ActivityAddManualAnnouncerList_crew manual = Robolectric.buildActivity(ActivityAddManualAnnouncerList_crew.class, next).setup().get();
        assertEquals(View.VISIBLE, manual.adPlaceText.getVisibility());
        manual.binding.countryPicker.setCountryForNameCode("GB");
        // With the GB code +44 in front, "7400 123456" is stored as "+447400123456".
        manual.binding.phoneInput.setText("7400 123456");
        ((EditText) manual.findViewById(R.id.etName)).setText("Carol");
        manual.binding.btnAdd.performClick();
        assertTrue(manual.isFinishing());

        // The checker is given only the application, so these checks must not depend on the list's
        // screen.
        PhoneNumberChecker checker = new PhoneNumberChecker(app);
        assertTrue(checker.isAnnouncerNumber("+923012345678"));
        assertTrue(checker.isAnnouncerNumber("+12015550123"));
        assertTrue(checker.isAnnouncerNumber("+447400123456"));
        ItemSelectionAdapter adapter = (ItemSelectionAdapter) ((RecyclerView) view.findViewById(R.id.recycleviewBlockedcalls)).getAdapter();
        // items stays null until the first result arrives, so both conditions are checked.
        waitFor(() -> adapter.items != null && adapter.items.size() == 3);
        assertEquals(View.GONE, empty.getVisibility());
        Set<String> names = new HashSet<>();
        for (BlockedNumber row : adapter.items) {
            names.add(row.name);
        }
        assertEquals(Set.of("Alice", "Bob", "Carol"), names);

        EditText search = view.findViewById(R.id.etSearch);
        // The lowercase query matches the one name, so the match is expected to ignore case;
        // afterwards items holds only the filtered row.
        search.setText("car");
        assertEquals(1, adapter.getItemCount());
        assertEquals("+447400123456", adapter.items.get(0).number);
        search.setText("");
        assertEquals(3, adapter.getItemCount());

        view.findViewById(R.id.selectAll).performClick();
        // Idling lets select-all update the screen before the delete button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View delete = view.findViewById(R.id.deletebtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The final check reads the table, so deleted rows must be gone from storage, not only
        // from the adapter.
        assertFalse(checker.isAnnouncerNumber("+447400123456"));
    }

    private static RecyclerView laidOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Room answers off the main thread: idle the main looper until the screen shows it. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms, about five seconds; each sleep gives the background query
        // time, then idling delivers its result to the screen.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
