/*
 * Tests the call-block feature end to end under Robolectric: contacts are installed, blocking is
 * switched on, and numbers are added through both the contact picker and the manual screen. The
 * test then reads the list back, screens calls through the service and deletes a row. State shared
 * between steps lives in the "CallNameAnnouncer" preferences and in the Room singleton
 * RoomDBDatabase_crew.INSTANCE, which the After hook closes and nulls so each test opens its own
 * database. Database writes run on AsyncTask's serial executor, so any helper that queues a task
 * on that executor also waits for earlier writes. The list screen's adapter is polled with
 * main-looper idling until it holds the expected count.
 */
package com.elroria.callername.sms.announcer.callerid.free.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.telecom.CallScreeningService;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.loader.PhoneNumberChecker;
import com.elroria.callername.sms.announcer.callerid.free.TestContacts;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.MyCallScreeningService_crew;
import contacts.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The block list, its two add screens, and the screening service rejecting listed callers. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Closing and nulling the singleton makes the next getInstance build a new database instead of
     * reusing the one this test opened.
     */
    @After
    public void closeDatabase() {
        // Tests that never touch the database leave INSTANCE null, and the guard skips the close
        // for them.
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    @Test
    public void blockListAddsListsDeletesAndRejectsListedCallers() throws Exception {
        // One number is in national form without a country code and the other is already
        // international; both are stored in E.164 form, +923012345678 and +12015550123, as
        // asserted below.
        TestContacts.install("Ali", "0301 2345678", "Bob", "+1 201-555-0123");
        ActivityController<ActivityCallBlocker_crew> list = Robolectric.buildActivity(ActivityCallBlocker_crew.class).setup();
        ActivityCallBlocker_crew blocker = list.get();

        // The switch writes isBlockingEnabled straight to preferences, and the screening checks
        // later depend on it being true.
        blocker.binding.enabledSwitch.performClick();
        assertTrue(prefs().getBoolean("isBlockingEnabled", false));

        // Add from contacts: through the interstitial step (no ad) to the picker; tick both, save
        blocker.binding.fbB.performClick();
        // getNextStartedActivity consumes the intent the button fired, so it has to be read before
        // the next click queues another one.
        Intent next = shadowOf(blocker).getNextStartedActivity();
        ActivityAddContactBlockList_crew picker = Robolectric.buildActivity(ActivityAddContactBlockList_crew.class, next).setup().get();
        // Without a measure and a layout pass the RecyclerView binds no rows and getChildAt
        // returns null; laidOut gives it a phone-sized viewport.
        RecyclerView contacts = laidOut(picker.binding.recyclerView);
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(1).performClick();
        picker.binding.btnSave.performClick();
        assertTrue(picker.isFinishing());

        // Add by hand: the picker starts on Pakistan, the region numbers are parsed in, and its
        // code goes in front of the typed number
        blocker.binding.addButton.performClick();
        next = shadowOf(blocker).getNextStartedActivity();
        ActivityAddManualBlocklist_crew manual = Robolectric.buildActivity(ActivityAddManualBlocklist_crew.class, next).setup().get();
        // When no ad has loaded, the placeholder text stays visible.
        assertEquals(View.VISIBLE, manual.adPlaceText.getVisibility());
        // "0321 7654321" is stored as +923217654321: the leading 0 is dropped and the picker's +92
        // goes in front.
        manual.binding.phoneInput.setText("0321 7654321");
        manual.nameInput.getEditText().setText("Carol");
        manual.binding.btnAdd.performClick();
        assertTrue(manual.isFinishing());

        // There should be three rows: two picked contacts and one typed number. The list fills off
        // the main thread, so it is polled rather than read once.
        List<String> numbers = waitForList(blocker, 3);
        assertTrue(numbers.contains("+923012345678"));
        assertTrue(numbers.contains("+12015550123"));
        assertTrue(numbers.contains("+923217654321"));
        // The lookup is queued behind the inserts on the serial executor, so it sees all three
        // rows.
        assertTrue(isBlocked("+923217654321"));

        // A listed caller (rung in national form) is rejected; an unlisted one is not answered
        CallScreeningService.CallResponse response = screen("03012345678").get().getCallResponse();
        assertTrue(response.getDisallowCall() && response.getRejectCall());
        // An empty result means the service sent no response at all for an unlisted caller, not
        // even one that allows the call.
        assertFalse(screen("+12025550199").isPresent());

        // Select Bob's row and delete it
        int bob = numbers.indexOf("+12015550123");
        laidOut(blocker.binding.recyclerView).getChildAt(bob).performClick();
        // Selecting a row is what reveals the delete button.
        assertEquals(View.VISIBLE, blocker.binding.deletebtn.getVisibility());
        blocker.binding.deletebtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the dialog's confirm button before the database is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isBlocked("+12015550123"));
        // Ali's row survives because only the selected row is deleted.
        assertTrue(isBlocked("+923012345678"));
        assertEquals(2, waitForList(blocker, 2).size());
    }

    @Test
    public void nothingIsRejectedWhileBlockingIsOff() throws Exception {
        insert("+923012345678");
        // commit writes synchronously, so the service reads false straight away, and the listed
        // number then gets no response.
        prefs().edit().putBoolean("isBlockingEnabled", false).commit();

        assertFalse(screen("+923012345678").isPresent());
    }

    @Test
    public void typedNumberThatIsNoValidNumberIsNotAdded() {
        ActivityAddManualBlocklist_crew manual = Robolectric.buildActivity(ActivityAddManualBlocklist_crew.class).setup().get();
        // "12" cannot form a valid GB number, so the screen shows a toast and stays open instead
        // of saving.
        manual.binding.countryPicker.setCountryForNameCode("GB");
        manual.binding.phoneInput.setText("12");
        manual.binding.btnAdd.performClick();

        assertEquals("Enter a valid number", ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
    }

    /** The service's answer to a call from that number, if it gave one. */
    private Optional<ShadowCallScreeningService.RespondToCallInput> screen(String number) {
        // A new service for each call keeps the shadow's last response tied to this call only.
        MyCallScreeningService_crew service = Robolectric.setupService(MyCallScreeningService_crew.class);
        // The "tel" URI is the call handle the service reads the caller's number from.
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null)).build());
        return shadowOf(service).getLastRespondToCallInput();
    }

    /** Runs on AsyncTask's serial executor, so it also waits for the writes queued before it. */
    private boolean isBlocked(String number) {
        return new PhoneNumberChecker(app).isBlockedNumber(number);
    }

    private void insert(String number) throws Exception {
        // get() blocks until the insert has run on the executor, so the row exists before the
        // service screens a call.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                RoomDBDatabase_crew.getInstance(app).getDao().insertCallBlocking(new ContactEntry(number, "Ali", number));
                return null;
            }
        }.execute().get();
    }

    private static RecyclerView laidOut(RecyclerView view) {
        // Exact 1080 by 1920 specs make the list lay out phone-sized, so its first rows are
        // created and bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The Number column of the rows the list screen shows, once it shows that many. */
    private static List<String> waitForList(ActivityCallBlocker_crew blocker, int size) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about 5 seconds, idling the main looper each time so that
        // updates posted there reach the adapter.
        for (int i = 0; i < 500 && blocker.adapter.getItemCount() != size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> numbers = new ArrayList<>();
        for (ContactEntry entry : blocker.adapter.items) {
            // The number is read from the entry's imagePath field.
            numbers.add(entry.imagePath);
        }
        // Fails here if the count never reached the wanted size within the polling time.
        assertEquals(size, numbers.size());
        return numbers;
    }
}
