/*
 * Robolectric tests of announcing incoming calls. From API 28, MyCallScreeningService_crew records
 * the caller, and a phone-state broadcast for ringing or idle makes the receiver start or stop
 * AnnouncerService_crew. Below API 28, forced by rewriting SDK_INT, the number arrives in the
 * broadcast and CallService_crew speaks it. The announcer mode stored as "AnnouncerList" decides
 * who is spoken: every caller, only listed numbers, or only non-contacts. The receiver, the
 * screening service and the database keep static state, which setUp clears before each test.
 * TextToSpeech is shadowed, so the tests fire onInit themselves and read the last spoken text.
 */
package com.elroria.callername.sms.announcer.callerid.free.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import app.blocklist.model.BlockedNumber;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.TestContacts;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.AnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.CallService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.MyCallScreeningService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** An incoming caller is announced by name, per mode; the call going idle stops it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallAnnouncerTest {
    /**
     * ALICE is installed as a contact in setUp; STRANGER never is. PREFIX is stored as the spoken
     * prefix, so every expected announcement starts with it.
     */
    private static final String ALICE = "+923001234567";
    private static final String STRANGER = "+923217654321";
    private static final String PREFIX = "Attention ";

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // These static fields outlive a single test, so without the reset a previous test's
        // ringing state or remembered number would change how the next broadcast is handled.
        IncomingCallReceiver_crew.ringing = false;
        IncomingCallReceiver_crew.offHookHandled = false;
        IncomingCallReceiver_crew.offHookReceived = false;
        IncomingCallReceiver_crew.incomingNumber = null;
        MyCallScreeningService_crew.lastNumber = null;
        // Clearing the singleton makes the next getInstance open a fresh database, so rows
        // inserted by one test are gone in the next.
        RoomDBDatabase_crew.INSTANCE = null;
        TestContacts.install("Alice", ALICE);
        // Locale.US is marked available in the TTS shadow, so a language check for it does not
        // fail.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        prefs = app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        // Every test starts with the announcer enabled and the prefix set; tests that need
        // otherwise override these values.
        prefs.edit().putBoolean("isEnableCallAnnouncer", true).putString("prefixText", PREFIX).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phoneState(String state, String number) {
        // The number extra is null for API 28 and above, where the caller comes from the screening
        // service. The idle that follows delivers the broadcast to the registered receiver.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    private Intent nextService(Class<?> type) {
        // This throws NullPointerException if no service was started, so it also asserts that a
        // start happened.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void running(Class<?> type) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, type);
        // The running list is replaced with a single entry, dropping any service registered
        // earlier.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    /** Starts the announcer for this number, brings up TTS, and returns what it speaks first. */
    private String announce(String number) {
        // The "start" extra marks this as a start request rather than the stop one the receiver
        // sends on idle.
        Intent start = new Intent(app, AnnouncerService_crew.class).putExtra("number", number).putExtra("start", true);
        ServiceController<AnnouncerService_crew> service = Robolectric.buildService(AnnouncerService_crew.class, start).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never initializes on its own, so onInit is fired by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The two-second idle lets speech that is posted after a delay run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // This is null when nothing was spoken, which the list and unknown-only tests use to
        // assert a skipped caller.
        String spoken = shadowOf(tts).getLastSpokenText();
        // The service is destroyed so that the next announce call in the same test builds a new
        // service and TextToSpeech.
        service.destroy();
        return spoken;
    }

    private String calling(String name) {
        // Prefix, name and the string resource are concatenated with no added spaces, so the
        // service must join its parts the same way to match.
        return PREFIX + name + app.getString(R.string.txtiscalling);
    }

    @Test
    public void ringingCallFromContactIsSpokenByNameAndIdleStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyCallScreeningService_crew screening = Robolectric.setupService(MyCallScreeningService_crew.class);
        // The screening call carries ALICE's handle, while the ringing broadcast carries no
        // number, so the receiver must take the number the screening service remembered.
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", ALICE, null)).build());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);

        Intent start = nextService(AnnouncerService_crew.class);
        // The receiver's start intent is replayed into a hand-built service, because Robolectric
        // does not run services it only records.
        ServiceController<AnnouncerService_crew> service = Robolectric.buildService(AnnouncerService_crew.class, start).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(calling("Alice"), shadowOf(tts).getLastSpokenText());

        running(AnnouncerService_crew.class);
        // With the announcer listed as running, idle must send it a stop intent.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent stop = nextService(AnnouncerService_crew.class);
        service.withIntent(stop).startCommand(0, 2);
        // The service is expected to stop itself within 1.5 seconds of the stop command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aWithheldNumberIsNotTakenForThePreviousCaller() {
        MyCallScreeningService_crew screening = Robolectric.setupService(MyCallScreeningService_crew.class);
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", ALICE, null)).build());
        // A second screened call with no handle must clear the remembered number, so the ringing
        // that follows does not announce the earlier caller.
        screening.onScreenCall(CallDetailsBuilder.newBuilder().build());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callEndLeavesARunningSmsAnnouncerAlone() {
        prefs.edit().putBoolean("sms", true).commit();
        // When the SMS announcer is on and running, the end of a call must not start or stop any
        // service.
        running(SMSAnnouncerService_crew.class);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutContactsPermissionTheNumberIsSpoken() {
        // READ_CONTACTS is not granted, so no name lookup happens and the raw number is spoken.
        assertEquals(calling(ALICE), announce(ALICE));
    }

    @Test
    public void restartWithoutAnIntentStopsTheAnnouncer() {
        AnnouncerService_crew service = Robolectric.buildService(AnnouncerService_crew.class).create().get();
        // A null intent, as a restarted sticky service receives, must make the announcer stop
        // itself and not speak.
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void announcerSwitchedOffStartsNothing() {
        prefs.edit().putBoolean("isEnableCallAnnouncer", false).commit();
        // A remembered number alone must not trigger an announcement while the announcer is
        // switched off.
        MyCallScreeningService_crew.lastNumber = ALICE;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void allCallsModeAnnouncesAnUnknownNumberAsItIs() {
        // Mode 0 announces every caller, so a number with no contact is spoken as it is.
        prefs.edit().putInt("AnnouncerList", 0).commit();
        assertEquals(calling(STRANGER), announce(STRANGER));
    }

    @Test
    public void listModeAnnouncesOnlyListedNumbersInAnyWrittenForm() throws Exception {
        prefs.edit().putInt("AnnouncerList", 1).commit();
        // The insert runs on a worker thread and join waits for it, since Room by default rejects
        // queries on the main thread.
        Thread insert = new Thread(() -> RoomDBDatabase_crew.getInstance(app).getDao()
                .insertAnnouncer(new BlockedNumber("1", "Stranger", STRANGER)));
        insert.start();
        insert.join();

        // The stored form starts with the +92 country code, while the announced one has a leading
        // 0 before the same ten digits. It must still match and be spoken as given.
        assertEquals(calling("03217654321"), announce("03217654321"));
        // ALICE is not in the list, so mode 1 speaks nothing for her.
        assertNull(announce(ALICE));
    }

    @Test
    public void unknownOnlyModeSkipsContacts() {
        prefs.edit().putInt("AnnouncerList", 2).commit();
        // With contacts readable, mode 2 recognizes ALICE as a contact and skips her, while
        // STRANGER is announced.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(announce(ALICE));
        assertEquals(calling(STRANGER), announce(STRANGER));
    }

    @Test
    public void belowApi28CallServiceSpeaksTheContactName() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to O_MR1 (27) to take the path used before API 28. It is a static
        // field shared across tests, so the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // Below API 28 the broadcast itself carries the number, with no screening step.
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
            Intent start = nextService(CallService_crew.class);
            assertEquals("mainServ", start.getAction());
            ServiceController<CallService_crew> service = Robolectric.buildService(CallService_crew.class, start).create().startCommand(0, 1);
            // tts is read straight from the service, and the text is checked right after onInit
            // with no idle, so CallService_crew speaks inside the init callback.
            TextToSpeech tts = service.get().tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(PREFIX + "Alice" + app.getString(R.string.txtiscalling), shadowOf(tts).getLastSpokenText());

            running(CallService_crew.class);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, ALICE);
            Intent stop = nextService(CallService_crew.class);
            // The stop intent is told apart by its "stopServ" action, in place of the "start"
            // extra the newer announcer uses.
            assertEquals("stopServ", stop.getAction());
            service.withIntent(stop).startCommand(0, 2);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void belowApi28UnknownOnlyModeStartsNoAnnouncerForAContact() {
        prefs.edit().putInt("AnnouncerList", 2).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, ALICE);
            // In mode 2 below API 28, the contact check happens before any service is started, so
            // a known contact leads to no start at all.
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
