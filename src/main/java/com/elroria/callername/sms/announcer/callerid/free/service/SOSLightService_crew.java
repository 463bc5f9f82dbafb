/*
 * Blinks the camera torch from a background thread for as long as the service lives. Creating the
 * service starts SosBlinkThread. The thread opens the camera through turnOnFlash and then switches
 * the flash mode every 300 ms until running turns false or the cycles run out, and finally
 * releases the camera. A "Turn On" start moves the service to the foreground with a notification,
 * and "Turn Off" stops it. onDestroy then ends the loop and releases the camera and wake lock. The
 * thread and the main thread share camera, camera_param and flashOn; the loop's toggle and
 * releaseCamera hold the service's lock while touching the camera.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.elroria.callername.sms.announcer.callerid.free.R;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

public class SOSLightService_crew extends Service {

    public PowerManager.WakeLock wakeLock;
    public Camera camera;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    public NotificationManager notificationManager;
    /**
     * Static torch state flipped by each loop step. It is not reset between service instances, so
     * a new run starts from the value the last one left.
     */
    public static boolean flashOn = false;
    public Camera.Parameters camera_param;
    /**
     * Cleared by onDestroy on the main thread and read by the blink thread before each toggle.
     */
    public boolean running = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The blink thread starts as soon as the service is created, whatever action the start
            // intent carries.
            SosBlinkThread blinkThread = new SosBlinkThread();
            blinkThread.start();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Stops the blink loop at its next check. The camera is released both here and by the
            // thread; releaseCamera is synchronized with the toggle, and nulling the camera there
            // makes the second call do nothing to it.
            running = false;
            releaseCamera();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // With START_STICKY the system may restart the service with a null intent. getAction
            // then throws, the catch swallows it, and only the thread started in onCreate runs.
            if (intent.getAction() != null && intent.getAction().equals("Turn On")) {
                startForegroundNotification();

            } else if (intent.getAction() != null && intent.getAction().equals("Turn Off")) {
                stopSelf();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return START_STICKY;
    }

    public final void startForegroundNotification() {
        // Below Android O the service is not moved to the foreground and no notification is
        // posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "CHANNEL_ID";
            String channelName = "Notification";

            // IMPORTANCE_LOW shows the notification without sound. The channel id is the same one
            // TorchServiceController_crew uses, so both services share the channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            notificationBuilder.setContentTitle("SOS Torch Started");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();


            notification = notificationBuilder.build();

            // Uses id 416, distinct from the 415 used by TorchServiceController_crew.
            startForeground(416, notification);
        }
    }

    public final synchronized void releaseCamera() {
        try {
            // Nulling the camera makes a second call, from onDestroy or from the thread, skip the
            // release.
            if(camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            if(wakeLock != null) {
                if(wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void turnOnFlash(SOSLightService_crew lightService) {
        try {
            // The wake lock is created and acquired only once per service instance.
            if(lightService.wakeLock == null) {
                PowerManager powerManager = (PowerManager) lightService.getSystemService(Context.POWER_SERVICE);
                lightService.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
                // Held while the light blinks, so the CPU does not sleep with the screen off.
                // releaseCamera lets it go.
                lightService.wakeLock.acquire();
            }
            if(lightService.camera == null) {
                lightService.camera = Camera.open();
                try{
                    // The off-screen SurfaceTexture gives the preview a target, so startPreview
                    // can run without a visible view. A failure to set it is only printed.
                    SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                    lightService.camera.setPreviewTexture(surfaceTexture);
                }catch (IOException e){
                    e.printStackTrace();
                }
                lightService.camera.startPreview();
            }
            if (lightService.camera != null) {
                lightService.camera_param = lightService.camera.getParameters();
                // Sets torch mode when flashOn is false and off when it is true, without changing
                // flashOn; the loop does the flipping.
                lightService.camera_param.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                lightService.camera.setParameters(lightService.camera_param);
            }
        } catch (Exception e) { e.printStackTrace(); }

    }

    public class SosBlinkThread extends Thread {
        public int blinkCycles = 9000; // 300ms x 2 x 9000 = 90min
        public int blinkDelayMs = 300;
        @Override
        public void run() {
            try {
                SOSLightService_crew.turnOnFlash(SOSLightService_crew.this);

                // p runs from 18000 down to 1, one toggle per step. running is checked before each
                // step, so onDestroy stops the loop within one delay.
                for(int p = blinkCycles*2; p > 0; p-- ) {
                    if (!running) break;

                    // Toggle the torch on the already opened camera, never while releaseCamera runs
                    synchronized (SOSLightService_crew.this) {
                        try {
                            if (camera != null) {
                                camera_param = camera.getParameters();
                                camera_param.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(camera_param);
                                flashOn = !flashOn;
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }

                    // There is no sleep after the last toggle; the camera is released at once.
                    if (p == 1) break;
                    Thread.sleep(blinkDelayMs);
                }

                // Reached when the count runs out or running turns false, so the camera and wake
                // lock are freed in both cases.
                releaseCamera();

            } catch (Exception e) { e.printStackTrace(); }
        }
    }

}
