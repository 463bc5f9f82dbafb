/*
 * Checks the call-screen activity. A color-calling contact is stored through
 * ColorCallingServiceTest's helper, and an intent carries the caller's number and name. The test
 * waits until the activity's contactFound has a value, then checks the shown name and image.
 * Posting a CallScreenEvent with callEnded set on the default EventBus must make the activity
 * finish. The Before hook clears the database singleton and the After hook closes it, so the test
 * works on its own database.
 */
package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.addColorContact;
import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.awaitLiveData;
import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import app.contact.media.ColorCallingContact;

import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.model.event.CallScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Below API 28, the call-screen activity shows the contact's theme and closes when the call ends. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCallScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Clears the singleton before the test so that getInstance builds a new database for it.
        RoomDBDatabase_crew.INSTANCE = null;
    }

    @After
    public void closeDatabase() {
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    @Test
    public void showsTheContactsBuiltInThemeAndClosesWhenTheCallEnds() throws Exception {
        // Built-in themes are kept as this resource directory plus a separate name; shows checks
        // the image against directory + "gifnumber4".
        String drawables = "android.resource://" + app.getPackageName() + "/drawable/";
        // The stored number is the same string as the callingNumber extra below, which is how the
        // screen's lookup can find this contact.
        addColorContact(app, new ColorCallingContact("1", "Alice", "+923001234567", drawables, "gifnumber4", true));
        // A call arrives on a locked phone (the keyguard shadow rejects the null dismiss callback when unlocked)
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        Intent call = new Intent(app, ActivityCallScreen_crew.class)
                .putExtra("callingNumber", "+923001234567").putExtra("callingName", "Alice");

        // The try block ends by closing the controller, even when an assertion inside it fails.
        try (ActivityController<ActivityCallScreen_crew> controller = Robolectric.buildActivity(ActivityCallScreen_crew.class, call).setup()) {
            ActivityCallScreen_crew screen = controller.get();
            // contactFound is filled off the main thread, so the views are read only after it
            // holds a value.
            awaitLiveData(() -> screen.contactFound);
            assertEquals("Alice", screen.callingNameView.getText().toString());
            assertTrue(shows(screen.dancingImage, drawables + "gifnumber4"));

            CallScreenEvent ended = new CallScreenEvent();
            ended.setCallEnded(true);
            // isFinishing is checked straight after post, which relies on the activity's
            // subscriber running during the post on this thread.
            EventBus.getDefault().post(ended);
            assertTrue(screen.isFinishing());
        }
    }
}
