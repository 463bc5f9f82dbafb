/*
 * Tests the Room tables through the app's RecordViewModel and PhoneNumberChecker, on the SQLite
 * that Robolectric provides. A number added twice keeps one row holding the later title and name,
 * and the checker finds it. The await helper observes a LiveData until its list reaches a given
 * size.
 */
package com.elroria.callername.sms.announcer.callerid.free.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.blocklist.model.BlockedNumber;
import app.contact.loader.PhoneNumberChecker;
import app.contact.loader.RecordViewModel;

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
    public void aNumberIsListedOnceAndTheLaterRowReplacesTheEarlier() {
        RecordViewModel model = new RecordViewModel(app);
        // Both rows use the same number with a different title and name; the second insert
        // replaces the first instead of adding a row.
        model.addBlockedNumber(new BlockedNumber("a", "Old name", "+923012345678"));
        model.addBlockedNumber(new BlockedNumber("b", "New name", "+923012345678"));
        assertTrue(new PhoneNumberChecker(app).isAnnouncerNumber("+923012345678"));

        // Exactly one row must remain, and it must be the "b" row.
        List<BlockedNumber> rows = await(model.blockedNumbers, 1);
        assertEquals("b", rows.get(0).title);
        assertEquals("New name", rows.get(0).name);
    }

    /** The list once it holds that many rows (Room computes it off the main thread). */
    static <T> List<T> await(LiveData<List<T>> data, int size) {
        // The no-op observer keeps the LiveData active, since Room only runs the query for an
        // observed LiveData.
        Observer<List<T>> observer = list -> { };
        data.observeForever(observer);
        try {
            // Up to 500 tries 10 ms apart, about 5 seconds; null means the first result has not
            // arrived yet.
            for (int i = 0; i < 500 && (data.getValue() == null || data.getValue().size() != size); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted sleep fails the test instead of being ignored.
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(size, data.getValue().size());
            return data.getValue();
        } finally {
            // The observer is removed on every exit, whether by return or by a failed assertion.
            data.removeObserver(observer);
        }
    }
}
