package com.elroria.callername.sms.announcer.callerid.free.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.blocklist.model.BlockedNumber;
import app.contact.loader.PhoneNumberChecker;
import app.contact.loader.RecordViewModel;
import app.contact.media.ColorCallingContact;
import contacts.model.ContactEntry;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three tables through RecordViewModel and PhoneNumberChecker, on real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class CallDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    @Test
    public void announcerListIsAddedLookedUpAndRemoved() {
        RecordViewModel model = new RecordViewModel(app);
        model.addBlockedNumber(new BlockedNumber("+923012345678", "Ali", "+923012345678"));
        model.addBlockedNumber(new BlockedNumber("+12015550123", "Bob", "+12015550123"));
        PhoneNumberChecker checker = new PhoneNumberChecker(app);
        assertTrue(checker.isAnnouncerNumber("+12015550123"));
        assertFalse(checker.isBlockedNumber("+12015550123"));

        List<BlockedNumber> rows = await(model.blockedNumbers, 2);
        model.removeBlockedNumber(rows.get(0));
        assertEquals(1, await(model.blockedNumbers, 1).size());
        assertFalse(checker.isAnnouncerNumber(rows.get(0).number));
        assertTrue(checker.isAnnouncerNumber(rows.get(1).number));
    }

    @Test
    public void blockListIsAddedLookedUpAndDeletedByNumber() throws Exception {
        RecordViewModel model = new RecordViewModel(app);
        // Fields shifted onto the columns: name is the ID, imagePath the Number
        model.addAnnouncerNumber(new ContactEntry("+923012345678", "Ali", "+923012345678"));
        PhoneNumberChecker checker = new PhoneNumberChecker(app);
        assertTrue(checker.isBlockedNumber("+923012345678"));
        assertFalse(checker.isAnnouncerNumber("+923012345678"));
        assertEquals("Ali", await(model.announcers, 1).get(0).number);

        Object deleted = new RecordViewModel.CountNumberTask(new WeakReference<>(model.repository))
                .execute(new String[]{"+923012345678"}).get();
        assertEquals(1, deleted);
        assertFalse(checker.isBlockedNumber("+923012345678"));
    }

    @Test
    public void colourContactsAreListedAndRemovedOneByOne() throws Exception {
        RecordViewModel model = new RecordViewModel(app);
        ColorCallingContact contact = new ColorCallingContact("7", "Ali", "+923012345678", "android.resource://x/drawable/", "gifnumber3", true);
        new RecordViewModel.UpdateCallRecordTask(new WeakReference<>(model.repository), new WeakReference<>(model))
                .execute(new ColorCallingContact[]{contact}).get();
        ColorCallingContact row = await(new PhoneNumberChecker(app).records, 1).get(0);
        assertEquals("gifnumber3", row.gifName);
        assertEquals("+923012345678", row.contactNumber);

        // Kotlin's execute(item) hands the task an Object[]
        new RecordViewModel.RemoveTask(new WeakReference<>(model.repository), new WeakReference<>(model))
                .execute(new Object[]{row}).get();
        assertEquals(0, await(model.allCallRecords, 0).size());
    }

    @Test
    public void aNumberIsListedOnceAndTheLaterRowReplacesTheEarlier() {
        RecordViewModel model = new RecordViewModel(app);
        model.addBlockedNumber(new BlockedNumber("a", "Old name", "+923012345678"));
        model.addBlockedNumber(new BlockedNumber("b", "New name", "+923012345678"));
        assertTrue(new PhoneNumberChecker(app).isAnnouncerNumber("+923012345678"));

        List<BlockedNumber> rows = await(model.blockedNumbers, 1);
        assertEquals("b", rows.get(0).title);
        assertEquals("New name", rows.get(0).name);
    }

    /** The list once it holds that many rows (Room computes it off the main thread). */
    static <T> List<T> await(LiveData<List<T>> data, int size) {
        Observer<List<T>> observer = list -> { };
        data.observeForever(observer);
        try {
            for (int i = 0; i < 500 && (data.getValue() == null || data.getValue().size() != size); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(size, data.getValue().size());
            return data.getValue();
        } finally {
            data.removeObserver(observer);
        }
    }
}
