package com.elroria.callername.sms.announcer.callerid.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Job J13: battery full / low is announced by SMSAnnouncerService_crew; boot restarts it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAnnouncerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);

    private ShadowTextToSpeech battery(int level, int status, int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void fullAndLowBatteryAreAnnouncedAsSetOnItsScreen() {
        ActivityBatteryAnnouncer screen = Robolectric.buildActivity(ActivityBatteryAnnouncer.class).setup().get();
        screen.findViewById(R.id.switchBatteryFull).performClick();
        screen.findViewById(R.id.switchBatteryLow).performClick();
        screen.findViewById(R.id.switchBatteryAnnounce).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("startBattery", start.getStringExtra("events"));
        Robolectric.buildService(SMSAnnouncerService_crew.class, start).create().startCommand(0, 1);
        // registered once, though onCreate and "startBattery" both register it
        long registered = shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
        assertEquals(1, registered);

        assertEquals("Battery fully charged. Please unplug your charger",
                battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC).getLastSpokenText());
        assertEquals("Battery low. Please connect your charger",
                battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0).getLastSpokenText());
    }

    @Test
    public void nothingIsAnnouncedWithItsSwitchOff() {
        prefs.edit().putBoolean("isBatteryAnnounce", true).putBoolean("batteryLowSpeak", true).commit();
        // A start without the "startBattery" event, as the home card and MainActivity send
        Robolectric.buildService(SMSAnnouncerService_crew.class).create().startCommand(0, 1);

        assertNull(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB).getLastSpokenText());
        assertEquals("Battery low. Please connect your charger",
                battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0).getLastSpokenText());
    }

    @Test
    public void bootRestartsTheAnnouncerService() {
        prefs.edit().putBoolean("isBatteryAnnounce", true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SMSAnnouncerService_crew.class.getName(), start.getComponent().getClassName());
        assertEquals("startBattery", start.getStringExtra("events"));
    }
}
