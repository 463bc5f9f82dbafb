/*
 * Runs as a foreground service that announces an incoming caller by voice and can also flash the
 * camera torch. A start request carrying a "start" extra looks up the caller's contact name,
 * decides from the announce mode whether speech is allowed, and starts a text-to-speech engine.
 * When the engine is ready it posts a runnable that speaks the prefix, the name and an "is
 * calling" suffix, and each finished utterance can post it again. A start without that extra stops
 * the service after a short wait. The torch thread and onDestroy share the static torch state, and
 * onDestroy ends the speech loop and the flashing through the handler and the running flag.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import app.contact.loader.PhoneNumberChecker;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;
import app.util.AppUtils;
import app.util.LocaleHelper;

import java.util.Locale;

public class AnnouncerService_crew extends Service {
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    AudioManager audioManager;
    /**
     * Static, so it lasts beyond one service instance; the first TorchFlasher that finds it null
     * creates it, and later runs reuse it.
     */
    public static PowerManager.WakeLock wakeLock;

    /**
     * Last state passed to setTorchMode; toggleTorch flips it, and turnOffTorch and onDestroy read
     * it to decide whether the torch must be switched off.
     */
    public static boolean torchOn = false;
    /**
     * Set by the flasher thread when it starts and cleared by onDestroy on Android O and later.
     */
    private static CameraManager cameraManager = null;
    TextToSpeech tts;
    Handler handler;
    Runnable speakRunnable;
    String number,callerName,normalizedNumber;
    Bundle ttsParams;
    SharedPreferences prefs;
    /**
     * Delay before the first announcement only: 2000 ms, or 6500 ms when the AnnounceDelay
     * preference is on. Repeats use their own fixed delay.
     */
    int delayMillis = 2000;
    /**
     * Decided once per start request by the announce mode and read on every run of speakRunnable,
     * so repeats follow the same decision.
     */
    boolean shouldSpeak = false;
    public Notification notification;
    /**
     * Cleared in onDestroy; the flasher loop checks it before each toggle, so flashing stops once
     * the service is destroyed.
     */
    private boolean running = true;
    private PhoneNumberChecker listChecker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // On Android O and later this builds an ongoing, non-cancelable notification with a custom
        // layout on a high-importance channel and puts the service in the foreground with id 414.
        // On older versions no notification is posted.
        super.onCreate();
        Log.d("CallServiceTesting","TTS started");
        ttsParams = new Bundle();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_callservice);
            // The channel id here must match the channel created just below, or the notification
            // has no channel to post to.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            notificationBuilder.setContentTitle("Announcer running");
            notificationBuilder.setAutoCancel(false);
            // Tapping the notification opens MainActivity in a new task and clears activities
            // above it; the immutable flag leaves the intent unchangeable by receivers.
            notificationBuilder.setContentIntent(PendingIntent
                    .getActivity(this, 0, new Intent(
                            this, MainActivity.class)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                            PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setCustomContentView(remoteViews);
            notificationBuilder.build();
            notification = notificationBuilder.build();
            startForeground(414, notification);
        }
        LocaleHelper.applySavedLocale(AnnouncerService_crew.this);

    }

    private boolean isContactPermitted() {
        // Both the caller-name lookup and announce mode 2 depend on this runtime check of
        // READ_CONTACTS.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean contactExists(Context context, String number) {
        // Returns true when the PhoneLookup filter URI yields at least one row for the number. A
        // null cursor, an empty result or any exception gives false. The finally block closes the
        // cursor even on the early return. Example: a number with no saved contact makes
        // moveToFirst false, so the method logs and returns false.
        try {
            // The number is URI-encoded so that characters such as '+' or '#' stay inside the path
            // segment.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        Log.i("contactExists", "contactExists: true");
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null)
                    cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("contactExists", "contactExists: false");
        return false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The handler is recreated on every start request. Created on the main thread, it runs the
        // speech runnable and its repeats on the main looper.
        handler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        prefs = getSharedPreferences(
                "CallNameAnnouncer", Context.MODE_PRIVATE);
        // Used only by announce mode 1 to test whether the normalized number is on the announcer
        // list.
        listChecker = new PhoneNumberChecker(this);

        // Without a number extra, number and callerName keep the values of an earlier start. A
        // sticky restart delivers a null intent, which is taken as a stop request below.
        if (intent != null && intent.getStringExtra("number") != null) {
            number = intent.getStringExtra("number");
            // The name comes from the contacts provider; without the contacts permission, or when
            // there is no match or no display name, the raw number is spoken instead.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            // The contacts provider is queried only when READ_CONTACTS is granted; otherwise the
            // cursor stays null and the raw number becomes the name.
            Cursor cursor = !isContactPermitted() ? null : getContentResolver().query(contactUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // DISPLAY_NAME is the only projected column, so its index is looked up from
                    // that projection.
                    String displayName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    callerName = displayName != null ? displayName : number;
                } else {
                    callerName = number;
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                callerName = number;
            }
            if(callerName == null)
                callerName = "An Unknown Number "+number;
        }



        // Example: with AnnounceDelay on, the first announcement comes 6.5 seconds after the
        // engine finishes initializing, not 2 seconds.
        delayMillis = (prefs.getBoolean("AnnounceDelay", false) ? 6500 : 2000);

        Log.d("newTesting", "start : " + (intent != null && intent.getBooleanExtra("start", false)));

        // Only a start request with the "start" extra set to true runs the announcement path;
        // anything else falls through to the delayed stop below.
        if (intent != null && intent.getBooleanExtra("start", false)) {
            try {
                // A second start replaces the engine of the first, which is released here.
                if (tts != null) {
                    tts.shutdown();
                }
                // onInit runs once the engine is bound. Pitch and speech rate come from
                // preferences and default to 1.0.
                tts = new TextToSpeech(AnnouncerService_crew.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        // On failure nothing is scheduled and no announcement is made.
                        if (status == TextToSpeech.SUCCESS) {
                            Log.d("TestingTTSService", "Initilization Sucess");

                            try {
                                tts.setPitch(prefs.getFloat("pitch", 1.0F));
                                tts.setSpeechRate(prefs.getFloat("speed", 1.0F));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                int result = 0;
                                // The stored value is null only if null was saved explicitly,
                                // because "us" is the default. Codes that toLocale does not know,
                                // "us" among them, fall back to Locale.US.
                                if (prefs.getString("speakingLocale", "us") == null) {
                                    result = tts.setLanguage(Locale.US);
                                } else {
                                    String prefsLocale = prefs.getString("speakingLocale", "us");
                                    if (prefsLocale != null) {
                                        Locale lang = toLocale(AnnouncerService_crew.this, prefsLocale);
                                        Log.d("testingString", "lang : "+lang);
                                        result = tts.setLanguage(lang);
                                    } else {
                                        result = tts.setLanguage(Locale.US);
                                    }

                                }

                                // With missing data or an unsupported language nothing is
                                // scheduled, so this call produces no announcement; any other
                                // result schedules the first announcement after delayMillis.
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.d("TestingTTSService", "This Language is not supported");
                                } else {
                                    scheduleSpeak(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("TestingTTSService", "Error : " + e.getMessage());
                            }
                            return;
                        }
                        Log.d("TestingTTSService", "Initilization Failed!");
                    }
                });
                // The listener is registered right after construction, so it is in place before
                // the first speak call.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        Log.d("TextToSpeechTesting", "On Start");
                    }

                    @Override
                    public void onError(String s) {
                        Log.d("TextToSpeechTesting", "On Error");
                    }

                    @Override
                    public void onDone(String s) {
                        // Runs after each completed utterance. With AnnounceRepeat on (its
                        // default), the runnable is posted again 2 seconds later, so the
                        // announcement loops until onDestroy removes the callback. onError does
                        // not reschedule, so a failed utterance ends the loop.
                        boolean repeat = prefs.getBoolean("AnnounceRepeat", true);
                        if (repeat)
                            scheduleSpeak(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("newTesting", "TTS Error : " + e.getMessage());
            }
            Log.d("TestingTTSService", "number : " + number);

            // The AnnouncerList preference picks the mode: 0 speaks for every caller, 1 only for
            // listed numbers, 2 only for numbers that are not saved contacts; any other value
            // speaks for no one.
            int announceMode = prefs.getInt("AnnouncerList", 0);
            switch (announceMode) {
                case 0:
                    shouldSpeak = true;
                    Log.d("startAnnouncingTesting", "startAnnouncing case 0: "+shouldSpeak);
                    break;
                case 1:
                    if (number != null) {
                        // The number is converted with AppUtils.toStoredNumber before the list
                        // lookup.
                        normalizedNumber = AppUtils.toStoredNumber(number, this);

                        // Only numbers on the announcer list are spoken
                        if (listChecker.isAnnouncerNumber(normalizedNumber)) {
                            shouldSpeak = true;
                            // Leaves the switch with shouldSpeak already true, skipping the false
                            // assignment below.
                            break;
                        }
                    }
                    shouldSpeak = false;
                    Log.d("startAnnouncingTesting", "startAnnouncer case 1: "+shouldSpeak);

                    break;
                case 2:
                    // Only callers that are not saved contacts are spoken
                    if (number != null) {
                        // If number is null here, shouldSpeak keeps the value from an earlier
                        // start request.
                        if (isContactPermitted()) {
                            shouldSpeak = !contactExists(this, number);
                        } else {
                            shouldSpeak = false;
                        }
                    }
                    Log.d("startAnnouncingTesting", "startAnnouncer case 2: "+shouldSpeak);
                    break;
                default:
                    shouldSpeak = false;
                    break;
            }
            try {
                Log.d("flashLightTesting", "isEnabled : " + prefs.getBoolean("flashAlertCaller", false));
                // Each start request with flashAlertCaller on launches a new flasher thread.
                if (prefs.getBoolean("flashAlertCaller", false)) {
                    new TorchFlasher().start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("flashLightTesting", "Error : " + e.getMessage());
            }

            // Rebuilt on every start request; scheduleSpeak posts it and the utterance listener
            // reposts it.
            speakRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("TestingTTSService", "should Speak : " + shouldSpeak);
                    if (shouldSpeak) {

                        // Speech volume is the stored mediaVolume divided by the music stream's
                        // maximum, computed as a float. Example: max 15 and a stored 12 give 0.8;
                        // with nothing stored the default is the maximum itself, giving 1.0.
                        float volume = (float) prefs.getInt("mediaVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
                        // In silent and vibrate mode the caller is announced only when the matching
                        // setting is enabled.
                        switch (audioManager.getRingerMode()) {
                            case AudioManager.RINGER_MODE_VIBRATE:
                                Log.d("TestingTTSService", "Vibrate : " + prefs.getBoolean("AnnouncewhileVibrateMode", false));
                                if (prefs.getBoolean("AnnouncewhileVibrateMode", false)) {
                                    // Only the very first announcement (isFirstTimeAnnounce
                                    // defaults to true) sets the music stream to its maximum minus
                                    // 4 and speaks without the volume parameter. The flag is saved
                                    // as false, so later announcements pass ttsParams. Example: a
                                    // maximum of 15 sets the stream to 11.
                                    boolean firstTime = prefs.getBoolean("isFirstTimeAnnounce", true);
                                    if (firstTime) {
                                        prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 4, 0);
                                        // The spoken text is the prefixText preference, then
                                        // callerName, then the txtiscalling string. QUEUE_FLUSH
                                        // drops anything still queued, so repeats never pile up.
                                        tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                        return;
                                    } else {
                                        tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                        return;
                                    }
                                }
                                // Vibrate announcements are turned off, so nothing is spoken. With
                                // no utterance, onDone never fires and the repeat loop stops for
                                // this call.
                                return;
                            case AudioManager.RINGER_MODE_SILENT:
                                Log.d("TestingTTSService", "Silent : " + prefs.getBoolean("AnnouncewhileSilentMode", false));
                                if (prefs.getBoolean("AnnouncewhileSilentMode", false)) {

                                    boolean firstTime = prefs.getBoolean("isFirstTimeAnnounce", true);
                                    if (firstTime) {
                                        prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 4, 0);
                                        tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                        return;
                                    } else {
                                        tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                        return;
                                    }
                                } else {

                                    // Silent announcements are turned off, so nothing is spoken
                                    // and the loop ends.
                                    return;
                                }
                            case AudioManager.RINGER_MODE_NORMAL:
                                Log.d("TestingTTSService", "Normal");
                                Log.d("testingString", "text : " + prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling));
                                boolean firstTime = prefs.getBoolean("isFirstTimeAnnounce", true);

                                if (firstTime) {
                                    prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 4, 0);
                                    tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                    return;
                                } else {
                                    tts.speak(prefs.getString("prefixText", "") + callerName + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                    return;
                                }
                            default:
                                // Any other ringer mode speaks nothing and does not reschedule.
                                return;
                        }
                    }
                }
            };
        } else {
            // This branch also covers a sticky restart with a null intent; the service stops
            // itself after 1.5 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 1500);

        }
        // START_STICKY lets the system recreate the service after it is killed, and that restart
        // is stopped by the branch above.
        return START_STICKY;

    }

    private static Locale toLocale(AnnouncerService_crew service, String lang) {
        // Maps the stored two-letter code to a speech locale. Some codes get a country-specific
        // locale, for example "fr" to Locale.FRANCE; others get a language-only locale, for
        // example "ru". Any other code gives Locale.US.
        switch (lang) {
            case "fr":
                return Locale.FRANCE;
            case "de":
                return Locale.GERMANY;
            case "it":
                return Locale.ITALY;
            case "tr":
                return new Locale("tr");
            case "ja":
                return Locale.JAPAN;
            case "ru":
                return new Locale("ru");
            case "hi":
                return new Locale("hi");
            case "pt":
                return new Locale("pt");
            case "ur":
                return new Locale("ur");
            case "zh":
                return Locale.CHINA;
            default:
                return Locale.US;
        }
    }

    // Repeats wait a fixed 2 seconds; the first announcement waits the configured delay.
    public void scheduleSpeak(boolean repeat) {
        // Relies on handler and speakRunnable from the latest onStartCommand.
        this.handler.postDelayed(this.speakRunnable, repeat ? 2000L : this.delayMillis);
    }

    @Override
    public void onDestroy() {
        if (this.tts != null) {
            Log.d("newTesting", "tts not null");
            this.tts.stop();
            this.tts.shutdown();
            if (handler != null) {
                handler.removeCallbacks(this.speakRunnable);
            }
        } else {
            Log.d("newTesting", "tts null");
        }
        // The torch is switched off here only on Android O and later, and only if a flasher thread
        // has set cameraManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cameraManager != null) {
            if (torchOn) {
                torchOn = false;
                try {
                    cameraManager.setTorchMode("0", false);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
            cameraManager = null;
        }
        this.running = false;
        torchOn = false;
        super.onDestroy();
    }

    class TorchFlasher extends Thread {
        /**
         * Each flash is one on and one off toggle; with these defaults the thread makes 80
         * toggles.
         */
        public int flashCount = 40;
        public int flashIntervalMs = 500;

        TorchFlasher() {
        }

        @Override
        public void run() {
            PowerManager powerManager;
            try {
                // The wake lock is created only once and kept in the static field for later runs.
                if (wakeLock == null && (powerManager = (PowerManager) getSystemService(POWER_SERVICE)) != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myApp:NotifFlashlight");
                }
                // Held for the length of the flashing, so the CPU does not sleep mid-run.
                if (wakeLock != null) {
                    // Timeout is flashCount × 2 × interval, which is 40 × 2 × 500 = 40000 ms, so
                    // the lock releases itself even if the thread dies early.
                    wakeLock.acquire((long) this.flashCount * 2 * this.flashIntervalMs);
                }
                cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                int maxFlashCount = this.flashCount * 2;
                // Toggles and then sleeps, except after the last toggle. Example: 80 toggles with
                // 79 sleeps of 500 ms take about 39.5 seconds, and from an off start an even count
                // ends with the torch off.
                while (maxFlashCount > 0 && running) {
                    toggleTorch();
                    if (maxFlashCount != 1) {
                        Thread.sleep(this.flashIntervalMs);
                    }
                    maxFlashCount--;
                }
                // Switches the torch off after the loop, also when the loop ended early because
                // running was cleared.
                turnOffTorch();
            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, ends the run without the
                // turnOffTorch call above.
                Log.d("flashLightTesting", "Error : " + e.getMessage());
            }
        }

    }
    private void toggleTorch() {
        // Only on Android M and later: flips torchOn, then applies the new state to the camera
        // with id "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Toggle torch LED ON/OFF
                boolean isTorchOn = !torchOn;
                torchOn = isTorchOn;
                cameraManager.setTorchMode("0", isTorchOn);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Log.d("flashLightTesting", "Error : " + e.getMessage());
            }
        }
    }

    private void turnOffTorch() {
        // Acts only when a camera manager is set and the torch is on. The flag is cleared on any
        // version, but the hardware call is made only on Android O and later.
        try {
            if (cameraManager != null && torchOn) {
                torchOn = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cameraManager.setTorchMode("0", torchOn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
