/*
 * Re-triggers a spoken caller announcement when an alarm broadcast arrives, but only below Android
 * 9 (P). It does this by restarting CallService_crew. It shares a counter,
 * IncomingCallReceiver_crew.defaultCount, with the incoming-call receiver and raises it on each
 * restart, so repeats stop once the counter passes the RepeatSpeakCount preference. In silent mode
 * a repeat also needs AnnouncewhileSilentMode to be on. Vibrate mode has no case and does nothing.
 */
package com.elroria.callername.sms.announcer.callerid.free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

import com.elroria.callername.sms.announcer.callerid.free.service.CallService_crew;

public class AlarmReceiver_crew extends BroadcastReceiver {
    public Intent serviceIntent;
    public AudioManager audioManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        // On P and above the broadcast is ignored entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            SharedPreferences preferences = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
            serviceIntent = new Intent(context, CallService_crew.class);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Only silent and normal are handled; RINGER_MODE_VIBRATE falls through the switch
                // without restarting the service.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (preferences.getBoolean("AnnouncewhileSilentMode", false)) {
                            // Example: with RepeatSpeakCount at its default of 1 and the counter
                            // at 1, 1 <= 1 restarts the service and the counter becomes 2; on the
                            // next alarm 2 <= 1 fails and nothing happens.
                            if (IncomingCallReceiver_crew.defaultCount <= preferences.getInt("RepeatSpeakCount", 1)) {
                                IncomingCallReceiver_crew.defaultCount = IncomingCallReceiver_crew.defaultCount + 1;
                                context.stopService(serviceIntent);
                                // From Android 8.0 a service started from the background must go
                                // through startForegroundService, which obliges the service to
                                // call startForeground shortly after.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }
                            }

                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (IncomingCallReceiver_crew.defaultCount <= preferences.getInt("RepeatSpeakCount", 1)) {
                            IncomingCallReceiver_crew.defaultCount = IncomingCallReceiver_crew.defaultCount + 1;
                            context.stopService(serviceIntent);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(serviceIntent);
                            } else {
                                context.startService(serviceIntent);
                            }
                        }
                        break;
                }
            }
        }
    }
}
