/*
 * Tests the message announcers by posting hand-built StatusBarNotifications straight into
 * NotificationListnerService_crew. The listener may queue a start of SMSAnnouncerService_crew with
 * title and message extras, or start an activity that wakes the screen. Through its
 * huaweiAnnouncer and whatsAppAnnouncer objects it may also speak directly. runAnnouncer is the
 * shared path for the service: it runs the queued start, reports the shadow engine ready, and
 * advances time until the sentence is spoken. Settings live in the CallNameAnnouncer preferences.
 * Ringer mode, the default SMS package and screen state are set through Robolectric shadows.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivitySMSAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivityWhatsAppAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.HuaweiFinishActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** SMS and WhatsApp notifications are announced by SMSAnnouncerService_crew. */
@RunWith(RobolectricTestRunner.class)
public class MessageAnnouncerTest {
    /**
     * Registered as the default SMS package in setUp. Notifications from any other package are
     * expected not to count as SMS.
     */
    private static final String SMS_APP = "com.android.messaging";

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private NotificationListnerService_crew listener;
    /**
     * Incremented on each build, so every posted notification has its own when value, which sbn
     * reuses as the post time.
     */
    private long when = 1000;

    @Before
    public void setUp() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The count is static, so it is reset here; otherwise a value left by an earlier test
        // would carry over.
        HuaweiAnnounceService_crew.notificationCount = 0;
        prefs = app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        // One listener per test. Its huaweiAnnouncer and whatsAppAnnouncer objects are reused by
        // the plain-object tests.
        listener = Robolectric.buildService(NotificationListnerService_crew.class).create().get();
    }

    private Notification.Builder notification(String title, String text) {
        return new Notification.Builder(app, "messages").setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).setWhen(when++);
    }

    private static StatusBarNotification sbn(String pkg, Notification.Builder builder) {
        Notification notification = builder.build();
        // Uses id 1, no tag, uid and pid 0, the current user and no override group. The post time
        // is the notification's own when.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, notification.when);
    }

    private void post(String pkg, Notification.Builder builder) {
        listener.onNotificationPosted(sbn(pkg, builder));
    }

    /** The next SMSAnnouncerService_crew start, run with its engine ready until it has spoken. */
    private SMSAnnouncerService_crew runAnnouncer() {
        // Fails unless the next queued start is for SMSAnnouncerService_crew, so a missing or
        // different start is caught here.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SMSAnnouncerService_crew.class.getName(), start.getComponent().getClassName());
        SMSAnnouncerService_crew service = Robolectric.buildService(SMSAnnouncerService_crew.class, start)
                .create().startCommand(0, 1).get();
        // onInit SUCCESS is fired by hand. One second of looper time then lets any work the
        // service posts after init run.
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return service;
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void smsIsAnnouncedWithSenderAndTextAsSetOnItsScreen() {
        ActivitySMSAnnouncer screen = Robolectric.buildActivity(ActivitySMSAnnouncer.class).setup().get();
        // Sender and content switches on, prefix "Attention", then Save. The sentence is built as
        // the prefix, " You have a message from Bob", then " and message is see you at 5".
        click(screen, R.id.switchSmsSender);
        click(screen, R.id.switchSmsContent);
        screen.binding.etPrefix.setText("Attention");
        screen.binding.btnSave.performClick(); // Save

        post(SMS_APP, notification("Bob", "see you at 5")
                .setStyle(new Notification.BigTextStyle().bigText("see you at 5")));

        assertEquals("Attention You have a message from Bob and message is see you at 5",
                shadowOf(runAnnouncer().tts).getLastSpokenText());
    }

    @Test
    public void smsParsingTakesTickerOrInboxLinesWithTheTitleAsSender() {
        // Only the sms key is set, so the sender phrase is spoken alone.
        prefs.edit().putBoolean("sms", true).commit();
        // Ticker "sender: text"; with only the sender switch on, the text is not spoken
        post(SMS_APP, notification("Bob", "see you at 5").setTicker("Bob: see you at 5"));
        assertEquals("You have a message from Bob", shadowOf(runAnnouncer().tts).getLastSpokenText());

        // Inbox style: the last line's text after ": ", the sender from the title
        post(SMS_APP, notification("Bob", "2 messages")
                .setStyle(new Notification.InboxStyle().addLine("Bob: hi").addLine("Bob: see you at 5")));
        // peek leaves the start in the queue. This case checks the parsed extras instead of
        // running the announcer.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals("Bob", start.getStringExtra("title"));
        assertEquals("see you at 5", start.getStringExtra("message"));

        // Other apps' notifications are not SMS
        shadowOf(app).clearStartedServices();
        post("com.example.chat", notification("Bob", "hi").setTicker("Bob: hi"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void silentAndVibrateModesNeedTheirOwnSwitch() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        prefs.edit().putBoolean("sms", true).commit();
        // For silent and then vibrate: without that mode's key nothing starts; with the key set,
        // the message is spoken. Each mode has its own key, so the key left set by the first pass
        // does not affect the second.
        for (int mode : new int[] {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE}) {
            String key = mode == AudioManager.RINGER_MODE_SILENT ? "AnnouncewhileSilentModeSms" : "AnnouncewhileVibrateModeSms";
            audio.setRingerMode(mode);
            post(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi"));
            assertNull(key, shadowOf(app).getNextStartedService());

            prefs.edit().putBoolean(key, true).commit();
            post(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi"));
            assertEquals(key, "You have a message from Bob", shadowOf(runAnnouncer().tts).getLastSpokenText());
        }
    }

    @Test
    public void nothingIsAnnouncedWithTheSmsSwitchOff() {
        // smscontent alone, without the sms key, must not queue any start.
        prefs.edit().putBoolean("smscontent", true).commit();
        post(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * A level-15 discharging reading with no plugged extra. It is delivered on the next advance of
     * the main looper.
     */
    private void batteryLow() {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void repeatOnItsScreenAnnouncesEachSmsTwiceAndNoneAfterTheBattery() {
        // Sender and repeat switches are set through the screen. The battery master and low
        // switches are set in the preferences.
        ActivitySMSAnnouncer screen = Robolectric.buildActivity(ActivitySMSAnnouncer.class).setup().get();
        click(screen, R.id.switchSmsSender);
        click(screen, R.id.switchRepeatSms);
        prefs.edit().putBoolean("isBatteryAnnounce", true).putBoolean("batteryLowSpeak", true).commit();

        post(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi"));
        // runAnnouncer's one-second advance speaks Bob twice.
        SMSAnnouncerService_crew service = runAnnouncer();
        post(SMS_APP, notification("Carol", "hi").setTicker("Carol: hi"));
        // Carol's start goes to the same service instance, so all speech lands in one engine's
        // spoken list.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        batteryLow(); // while Carol's SMS waits for its delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        post(SMS_APP, notification("Dan", "hi").setTicker("Dan: hi"));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        // runOneTask runs only the next queued task. This starts Dan's first reading without
        // finishing the chain, so the battery broadcast arrives mid-reading.
        shadowOf(Looper.getMainLooper()).runOneTask();
        batteryLow(); // cuts Dan off while his first reading is under way: no repeat follows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String bob = "You have a message from Bob";
        String carol = "You have a message from Carol";
        String low = "Battery low. Please connect your charger";
        // Expected order: Bob twice; the low warning before Carol, because it came during her
        // delay; Carol twice; Dan once, because the battery cut off his repeat; then the second
        // low warning.
        assertEquals(Arrays.asList(bob, bob, low, carol, carol, "You have a message from Dan", low),
                shadowOf(service.tts).getSpokenTextList());
    }

    @Test
    public void smsWakesTheScreenWhenItIsOff() {
        prefs.edit().putBoolean("sms", true).commit();
        // The screen is reported off, so the post is expected to start HuaweiFinishActivity.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        post(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi"));

        Intent wake = shadowOf(app).getNextStartedActivity();
        assertEquals(HuaweiFinishActivity.class.getName(), wake.getComponent().getClassName());
        HuaweiFinishActivity screen = Robolectric.buildActivity(HuaweiFinishActivity.class, wake).setup().get();
        // After two seconds of looper time, the activity is expected to have finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whatsAppMessageIsAnnouncedWithItsSender() {
        ActivityWhatsAppAnnouncer screen = Robolectric.buildActivity(ActivityWhatsAppAnnouncer.class).setup().get();
        click(screen, R.id.switchWhatsSender);

        post("com.whatsapp", notification("Alice", "hi").setTicker("Message from Alice"));

        // The sender is spoken lower-cased: "alice".
        assertEquals("You have a new WhatsApp message from alice", shadowOf(runAnnouncer().tts).getLastSpokenText());

        // After any notification is removed, the next sender (of two words) is announced
        listener.onNotificationRemoved(sbn(SMS_APP, notification("Bob", "hi")));
        // Title and ticker both name Bob Jones, and the sentence carries both words lower-cased.
        post("com.whatsapp", notification("Bob Jones", "hi").setTicker("Message from Bob Jones"));
        assertEquals("You have a new WhatsApp message from bob jones", shadowOf(runAnnouncer().tts).getLastSpokenText());
    }

    @Test
    public void whatsAppIsNotAnnouncedWithItsSwitchesOff() {
        // No screen clicks and no keys are set, so every WhatsApp switch is off and nothing may
        // start.
        post("com.whatsapp", notification("Alice", "hi").setTicker("Message from Alice"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Below O the listener hands notifications to these announcers, used as plain objects. */
    @Test
    public void plainObjectAnnouncersSpeakThroughTheListenersContext() {
        // Each announcer is called directly with the listener as its context, bypassing
        // onNotificationPosted. Each one holds its own engine in tts.
        prefs.edit().putBoolean("sms", true).putBoolean("whatsAppSenderName", true).commit();
        Notification sms = notification("Bob", "hi").setTicker("Bob: hi").build();
        listener.huaweiAnnouncer.handleNotification(listener, new StatusBarNotification(SMS_APP, SMS_APP, 1,
                null, 0, 0, sms, Process.myUserHandle(), null, sms.when));
        shadowOf(listener.huaweiAnnouncer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("You have a message from Bob", shadowOf(listener.huaweiAnnouncer.tts).getLastSpokenText());

        Notification whatsApp = notification("Alice", "hi").setTicker("Message from Alice").build();
        listener.whatsAppAnnouncer.handleNotification(listener, new StatusBarNotification("com.whatsapp",
                "com.whatsapp", 1, null, 0, 0, whatsApp, Process.myUserHandle(), null, whatsApp.when));
        shadowOf(listener.whatsAppAnnouncer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // These plain announcers are expected to say "whatsApp" with a lower-case w, unlike the
        // service's "WhatsApp".
        assertEquals("You have a new whatsApp message from alice",
                shadowOf(listener.whatsAppAnnouncer.tts).getLastSpokenText());
    }

    /** Below O: after a WhatsApp message is announced or left unsaid, the next is announced and the volume comes back. */
    @Test
    public void plainWhatsAppAnnouncerAnnouncesEachMessageAndPutsTheVolumeBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume starts at 5 and mediaVolume is 12. After each message, spoken or not,
        // the volume must be back at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        prefs.edit().putBoolean("whatsAppSenderName", true).putInt("mediaVolume", 12).commit();
        WhatsAppAnnounceService_crew announcer = listener.whatsAppAnnouncer;

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT); // without its switch
        announcer.handleNotification(listener, sbn("com.whatsapp", notification("Ann", "hi").setTicker("Message from Ann")));
        shadowOf(announcer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // With no silent-mode switch, the engine initialises but speaks nothing, and the volume is
        // left at 5.
        assertNull(shadowOf(announcer.tts).getLastSpokenText());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        for (String name : new String[] {"Alice Smith", "Bob"}) {
            announcer.handleNotification(listener, sbn("com.whatsapp", notification(name, "hi").setTicker("Message from " + name)));
            shadowOf(announcer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // Runs posted main-thread work before the spoken text and the volume are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("You have a new whatsApp message from " + name.toLowerCase(Locale.ROOT),
                    shadowOf(announcer.tts).getLastSpokenText());
            assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /** Below O: an SMS left unsaid does not hold back the next; a maker's repeated posting replaces the engine. */
    @Test
    public void plainSmsAnnouncerAnnouncesTheSmsAfterAnUnsaidOneAndKeepsOneEngine() {
        prefs.edit().putBoolean("sms", true).putString("speakingLocale", "fr").commit(); // no voice for it
        HuaweiAnnounceService_crew announcer = listener.huaweiAnnouncer;
        announcer.handleNotification(listener, sbn(SMS_APP, notification("Bob", "hi").setTicker("Bob: hi")));
        // The first engine is kept. After init it must say nothing and be shut down, and the next
        // SMS must still be announced.
        TextToSpeech unsaid = announcer.tts;
        shadowOf(unsaid).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(shadowOf(unsaid).getLastSpokenText());
        assertTrue(shadowOf(unsaid).isShutdown());

        prefs.edit().putString("speakingLocale", "us").commit();
        String maker = Build.MANUFACTURER;
        // The manufacturer is changed by reflection and restored in finally. With it set, the same
        // SMS is handled twice below.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            announcer.handleNotification(listener, sbn(SMS_APP, notification("Carol", "hi").setTicker("Carol: hi")));
            TextToSpeech first = announcer.tts;
            // A second handling of the same notification must shut down the first engine. The new
            // engine speaks once ready, so only one engine stays live.
            announcer.handleNotification(listener, sbn(SMS_APP, notification("Carol", "hi").setTicker("Carol: hi")));
            assertTrue(shadowOf(first).isShutdown());
            shadowOf(announcer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals("You have a message from Carol", shadowOf(announcer.tts).getLastSpokenText());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }
}
