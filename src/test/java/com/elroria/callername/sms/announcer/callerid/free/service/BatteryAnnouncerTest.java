/*
 * Tests the battery announcers under Robolectric. Each test sets switches in the
 * "CallNameAnnouncer" preferences, either directly or by clicking the settings screen, and starts
 * SMSAnnouncerService_crew or BatteryAnnouncerService_crew. It then sends ACTION_BATTERY_CHANGED
 * broadcasts and reads what the shadowed text-to-speech engine said. The battery helper is the
 * common path: it broadcasts, drains the main looper so receivers run, and returns the newest
 * engine. Boot handling is checked through the service start that it queues.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** Battery full / low is announced by SMSAnnouncerService_crew; boot restarts it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAnnouncerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write here with commit(), which is synchronous, so every key is stored before a
     * service or receiver reads it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);

    /**
     * Returns the shadow of the most recently created TextToSpeech, not one tied to this
     * broadcast. If no new engine was made, the caller sees the previous one. getLastSpokenText is
     * null when that engine never spoke.
     */
    private ShadowTextToSpeech battery(int level, int status, int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Broadcast delivery is posted to the main looper, so no receiver has run until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void fullAndLowBatteryAreAnnouncedAsSetOnItsScreen() {
        // Turns on the full, low and master switches in that order. The master click is expected
        // to queue a service start carrying events=startBattery.
        ActivityBatteryAnnouncer screen = Robolectric.buildActivity(ActivityBatteryAnnouncer.class).setup().get();
        screen.findViewById(R.id.switchBatteryFull).performClick();
        screen.findViewById(R.id.switchBatteryLow).performClick();
        screen.findViewById(R.id.switchBatteryAnnounce).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("startBattery", start.getStringExtra("events"));
        // Runs the queued start through both onCreate and onStartCommand, so both paths that
        // register the battery receiver execute.
        Robolectric.buildService(SMSAnnouncerService_crew.class, start).create().startCommand(0, 1);
        // registered once, though onCreate and "startBattery" both register it
        long registered = shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
        assertEquals(1, registered);

        // Level 100, status FULL and AC power select the full-charge sentence. Level 15,
        // discharging and unplugged select the low-battery one.
        assertEquals("Battery fully charged. Please unplug your charger",
                battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC).getLastSpokenText());
        assertEquals("Battery low. Please connect your charger",
                battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0).getLastSpokenText());
    }

    @Test
    public void nothingIsAnnouncedWithItsSwitchOff() {
        // Only the master and low switches are stored and the full-charge switch stays unset. The
        // full reading must therefore produce no speech while the low reading is spoken.
        prefs.edit().putBoolean("isBatteryAnnounce", true).putBoolean("batteryLowSpeak", true).commit();
        // A start without the "startBattery" event, as the home card and MainActivity send
        Robolectric.buildService(SMSAnnouncerService_crew.class).create().startCommand(0, 1);

        assertNull(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB).getLastSpokenText());
        assertEquals("Battery low. Please connect your charger",
                battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0).getLastSpokenText());
    }

    /** Below O the battery service speaks; the music volume it raised comes back whether it spoke or not. */
    @Test
    public void batteryServicePutsTheMusicVolumeBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 5 is the user's music volume, which must come back afterwards. mediaVolume 12 is the
        // level the service is expected to raise the stream to.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Makes Locale.US report as available on the shadow engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        prefs.edit().putBoolean("isBatteryAnnounce", true).putBoolean("batteryLowSpeak", true).putInt("mediaVolume", 12).commit();
        Robolectric.buildService(BatteryAnnouncerService_crew.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        // Two low readings in a row make two engines. Before the second is ready, the first must
        // already be shut down and the volume must sit at the raised 12.
        ShadowTextToSpeech first = battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ShadowTextToSpeech second = battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertTrue(first.isShutdown());
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The test fires onInit itself so it controls when the engine is ready. Idling then runs
        // the posted work, after which the volume is back at 5.
        second.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery low. Please connect your charger", second.getLastSpokenText());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Silent without its switch: nothing is said
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Silent ringer mode with no silent-mode switch stored: the engine initialises but says
        // nothing, and the volume stays at the user's 5.
        ShadowTextToSpeech silent = battery(13, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        silent.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(silent.getLastSpokenText());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void bootRestartsTheAnnouncerService() {
        // Only the master switch is stored. Boot must restart SMSAnnouncerService_crew with the
        // same events=startBattery extra that the settings screen sends.
        prefs.edit().putBoolean("isBatteryAnnounce", true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SMSAnnouncerService_crew.class.getName(), start.getComponent().getClassName());
        assertEquals("startBattery", start.getStringExtra("events"));
    }
}
