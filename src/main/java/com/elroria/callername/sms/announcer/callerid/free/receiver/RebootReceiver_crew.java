/*
 * Brings the announcer services back up when this broadcast arrives, but only if at least one of
 * five announcement toggles is on in the CallNameAnnouncer preferences. Battery announcing takes
 * priority. Below Android 8.0 it starts BatteryAnnouncerService_crew directly; on 8.0 and above it
 * starts SMSAnnouncerService_crew in the foreground with a startBattery event. Otherwise
 * SMSAnnouncerService_crew is started. Each path first calls isServiceRunning and returns early if
 * the target is already running. Exceptions are logged rather than thrown.
 */
package com.elroria.callername.sms.announcer.callerid.free.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.elroria.callername.sms.announcer.callerid.free.service.BatteryAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;

public class RebootReceiver_crew extends BroadcastReceiver {
    public SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        preferences = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);

        try {
            if (preferences.getBoolean("whatsAppSenderName", false) ||
                    preferences.getBoolean("whatsAppMessageContent", false) ||
                    preferences.getBoolean("sms", false) ||
                    preferences.getBoolean("smscontent", false) ||
                    preferences.getBoolean("isBatteryAnnounce", false)) {

                if (preferences.getBoolean("isBatteryAnnounce", false)) {
                    // Checks the same class that the version branch below will start, so an
                    // existing instance is never started twice.
                    if(isServiceRunning(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? BatteryAnnouncerService_crew.class : SMSAnnouncerService_crew.class, context))
                    {
                        return;
                    }
                    Intent serviceIntent;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        serviceIntent = new Intent(context, BatteryAnnouncerService_crew.class);
                        context.startService(serviceIntent);
                    } else {
                        serviceIntent = new Intent(context, SMSAnnouncerService_crew.class);
                        // The events extra tells SMSAnnouncerService_crew to begin battery
                        // announcing, since on 8.0+ that service is started instead of
                        // BatteryAnnouncerService_crew.
                        serviceIntent.putExtra("events", "startBattery");
                        context.startForegroundService(serviceIntent);
                    }
                } else {

                    if(isServiceRunning(SMSAnnouncerService_crew.class, context))
                    {
                        return;
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    } else {
                        context.startForegroundService(new Intent(context, SMSAnnouncerService_crew.class));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a rejected service start, is logged under the reboot tag and
            // the broadcast ends normally.
            Log.i("reboot", "onReceive: " + e.toString());
        }

    }

    /**
     * Compares fully qualified class names against every entry that getRunningServices returns.
     * Integer.MAX_VALUE means no limit on the entries. If the ActivityManager lookup yields null,
     * it returns false.
     */
    public final boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
