/*
 * Tests the colour-calling path under Robolectric. A PHONE_STATE RINGING broadcast, after two
 * seconds of looper time, queues a start of ColorCallingService_crew. The test runs that start and
 * checks the overlay's name, number and Fresco image request. The caller's number comes from the
 * static MyCallScreeningService_crew.lastNumber. Per-contact themes come from a Room table that is
 * filled on a worker thread and read through LiveData, so tests poll the main looper until
 * gifController is set. IDLE queues a start with start=false, which removes the overlay and stops
 * the service.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import app.contact.media.ColorCallingContact;

import com.elroria.callername.sms.announcer.callerid.free.TestContacts;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityCallScreen_crew;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.receiver.IncomingCallReceiver_crew;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** On API 28+, a ringing call shows the colour-calling overlay; IDLE removes it. */
@RunWith(RobolectricTestRunner.class)
public class ColorCallingServiceTest {
    /**
     * ALICE is installed as a device contact named Alice in setUp. STRANGER matches no contact.
     */
    static final String ALICE = "+923001234567";
    static final String STRANGER = "+923217654321";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base android.resource URI for the app's drawables. It serves as callScreenPath for the
     * built-in themes and as the prefix of expected image URIs.
     */
    private String drawables;

    @Before
    public void setUp() {
        // These receiver flags are static and persist across tests in one process, so each test
        // resets them to the not-ringing state.
        IncomingCallReceiver_crew.ringing = false;
        IncomingCallReceiver_crew.offHookHandled = false;
        IncomingCallReceiver_crew.offHookReceived = false;
        // Cleared so that a database opened in an earlier test is not handed back.
        RoomDBDatabase_crew.INSTANCE = null;
        TestContacts.install("Alice", ALICE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Turns on the prefColorCalling isEnabled flag that every test in this class starts from.
        app.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE).edit().putBoolean("isEnabled", true).commit();
        drawables = "android.resource://" + app.getPackageName() + "/drawable/";
    }

    @After
    public void closeDatabase() {
        // Closes the open database and drops the singleton, so its handle does not carry over into
        // the next test.
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    /** Inserts a row into tbl_colorcallingcontacts (Room writes off the main thread). */
    public static void addColorContact(Context context, ColorCallingContact contact) throws InterruptedException {
        // join blocks until the insert has finished, so the row is committed before the test
        // rings.
        Thread insert = new Thread(() -> RoomDBDatabase_crew.getInstance(context).getDao().insertContact(contact));
        insert.start();
        insert.join();
    }

    /** Idles the main looper until Room's LiveData has reached the observer. */
    public static void awaitLiveData(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, which is about 5 seconds in all. Each idle
        // delivers to the observer whatever result Room's background query has posted to the main
        // looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with this message if the condition is still false after the last poll.
        assertTrue("LiveData delivered", done.getAsBoolean());
    }

    public static boolean shows(View view, String uri) {
        // Builds a controller for the expected URI and compares image requests with the view's
        // controller. The cast fails if the view is not a SimpleDraweeView.
        PipelineDraweeController expected = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uri)).build();
        return expected.isSameImageRequest(((com.facebook.drawee.view.SimpleDraweeView) view).getController());
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the started-service queue and returns the first start of ColorCallingService_crew.
     * Starts of other services are consumed and lost. An empty queue fails the test.
     */
    private Intent nextColorCallingStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ColorCallingService_crew.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("ColorCallingService_crew not started");
    }

    /** A ringing call from this number (as the screening service records it), 2 s later the overlay. */
    private ServiceController<ColorCallingService_crew> ring(String number) throws InterruptedException {
        MyCallScreeningService_crew.lastNumber = number;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // idleFor moves the paused looper clock forward two seconds, so the delayed work queued by
        // the RINGING broadcast runs. A plain idle would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServiceController<ColorCallingService_crew> service =
                Robolectric.buildService(ColorCallingService_crew.class, nextColorCallingStart()).create().startCommand(0, 1);
        // A non-null gifController is taken as the sign that the LiveData result has been applied
        // to the overlay.
        awaitLiveData(() -> service.get().gifController != null);
        return service;
    }

    @Test
    public void ringingShowsTheGlobalThemeWithTheCallersName() throws Exception {
        // allContactsActive with path drawables and name gifnumber3 makes the global theme, path
        // plus name, the expected image.
        app.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE).edit().putBoolean("allContactsActive", true)
                .putString("callScreenPath", drawables).putString("callScreenName", "gifnumber3").commit();

        ColorCallingService_crew service = ring(ALICE).get();

        assertTrue(service.overlayRoot.isAttachedToWindow());
        assertEquals("Alice", service.nameText.getText().toString());
        assertEquals(ALICE, service.numberText.getText().toString());
        assertTrue(shows(service.gifView, drawables + "gifnumber3"));
    }

    @Test
    public void theContactsOwnThemeComesBeforeTheGlobalOne() throws Exception {
        app.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE).edit().putBoolean("allContactsActive", true)
                .putString("callScreenPath", drawables).putString("callScreenName", "gifnumber3").commit();
        File images = new File(app.getFilesDir(), "LetItGoImages");
        // A per-contact row for ALICE that points at beach.jpg in LetItGoImages. Its expected URI
        // is a file URI, not the android.resource form used by the global theme.
        addColorContact(app, new ColorCallingContact("1", "Alice", ALICE, images.getAbsolutePath(), "beach.jpg", true));

        ColorCallingService_crew service = ring(ALICE).get();

        assertTrue(shows(service.gifView, Uri.fromFile(new File(images, "beach.jpg")).toString()));
    }

    @Test
    public void withNoThemeChosenTheFirstBuiltInOneShows() throws Exception {
        // With only isEnabled set and a number that matches no contact, the name falls back to
        // "Unknown Number" and the image to gifnumber1.
        ColorCallingService_crew service = ring(STRANGER).get();

        assertEquals("Unknown Number", service.nameText.getText().toString());
        assertTrue(shows(service.gifView, drawables + "gifnumber1"));
    }

    @Test
    public void idleRemovesTheOverlay() throws Exception {
        ServiceController<ColorCallingService_crew> service = ring(STRANGER);
        // The view is kept here because overlayRoot is expected to be null after teardown.
        View overlay = service.get().overlayRoot;
        // Makes ActivityManager report ColorCallingService_crew as running before IDLE arrives.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ColorCallingService_crew.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        Intent stop = nextColorCallingStart();
        // The default of true makes a missing extra fail this check, so the stop start must carry
        // start=false explicitly.
        assertFalse(stop.getBooleanExtra("start", true));
        service.withIntent(stop).startCommand(0, 2);
        // Advances the clock 850 ms so that delayed teardown work posted by the stop start can run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));

        assertFalse(overlay.isAttachedToWindow());
        assertNull(service.get().overlayRoot);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void belowPAStartOpensTheCallScreenAndATeardownStopsTheService() {
        // SDK_INT is patched by reflection to reach the below-P branch. It is restored in finally,
        // so later tests see the real value.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // Below P, a start with start=true is expected to open ActivityCallScreen_crew with
            // the caller's name instead of an overlay.
            ServiceController<ColorCallingService_crew> service = Robolectric.buildService(ColorCallingService_crew.class,
                    new Intent().putExtra("start", true).putExtra("callingNumber", ALICE).putExtra("callingName", "Alice")).create().startCommand(0, 1);
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityCallScreen_crew.class.getName(), screen.getComponent().getClassName());
            assertEquals("Alice", screen.getStringExtra("callingName"));

            // The stop is sent at O_MR1, still below P. Stopping must launch no further activity,
            // and the service must stop itself.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
            service.withIntent(new Intent().putExtra("start", false)).startCommand(0, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aStickyRestartWithNoIntentStopsTheService() {
        ColorCallingService_crew service = Robolectric.buildService(ColorCallingService_crew.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service. The service
        // must stop itself rather than fail.
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
