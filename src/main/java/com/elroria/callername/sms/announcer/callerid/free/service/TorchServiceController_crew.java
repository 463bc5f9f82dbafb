/*
 * Keeps the camera torch steadily on while the service runs. A "Turn On" start posts a foreground
 * notification, opens the camera in torch mode and holds a partial wake lock. "Turn Off" stops the
 * service, and onDestroy then turns the torch off by releasing the camera and the wake lock. Any
 * failure in turning the torch on stops the service as well.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.annotation.SuppressLint;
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

public class TorchServiceController_crew extends Service {

    public Camera camera;
    /**
     * Static, so one wake lock is created per process and reused by every instance of the service.
     */
    public static PowerManager.WakeLock wakeLock;
    public Camera.Parameters parameters;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    public NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // The notification is posted before the camera is opened. When the torch cannot be
            // turned on, turnOnTorch stops the service, which takes the notification down.
            if (intent.getAction() != null && intent.getAction().equals("Turn On")) {
                startTorchNotification();
                turnOnTorch();

            } else if (intent.getAction() != null && intent.getAction().equals("Turn Off")) {
                stopSelf();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // START_STICKY asks the system to restart a killed service. A restart with a null intent
        // throws at getAction, is caught, and does not reopen the camera.
        return START_STICKY;
    }

    public final void startTorchNotification() {
        // Below Android O no notification is posted and the service is not moved to the
        // foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "CHANNEL_ID";
            String channelName = "Notification";

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            notificationBuilder.setContentTitle("Flashlight is turned on");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();

            notification = notificationBuilder.build();
            // Id 415 keeps this notification apart from the SOS service's 416; both use the
            // CHANNEL_ID channel.
            startForeground(415, notification);
        }
    }



    @SuppressLint("NewApi")
    public final void turnOnTorch() {
        try {
            // The wake lock is created once and is acquired only after the torch is on.
            if(wakeLock == null) {
                PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight:123");
            }
            // Camera.open() with no argument opens the first back-facing camera, or returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                stopSelf();
                return;
            }
            try {
                SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
                // The off-screen texture gives the preview a target; startPreview runs even if
                // setting it fails.
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ignored) {
            }
            camera.startPreview();
            if (camera != null) {
                parameters = camera.getParameters();
                // FLASH_MODE_TORCH keeps the flash lit continuously while the preview runs.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // Held while the torch is on, so it stays on with the device asleep; onDestroy
                // releases it.
                wakeLock.acquire();
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any failure in opening or configuring the camera stops the service, whose onDestroy
            // then frees whatever was acquired.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            try {
                // Stopping the preview and releasing the camera turns the torch off.
                if(camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                // Released only when held, since releasing a lock that is not held throws.
                if(wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) { e.printStackTrace(); }

    }

}
