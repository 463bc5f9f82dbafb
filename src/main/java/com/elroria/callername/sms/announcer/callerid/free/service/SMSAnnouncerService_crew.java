/*
 * Runs as an Android service that speaks SMS, WhatsApp and battery events through one TextToSpeech
 * engine, and can blink the camera torch for an SMS. onStartCommand dispatches on the "events"
 * extra: SMS and WhatsApp requests are posted to a main-looper Handler after a delay, battery
 * requests register a receiver, and "stop" or "unregister" tear parts down. Ringer mode and flags
 * in the "CallNameAnnouncer" SharedPreferences decide what is said and whether anything is.
 * announcerType records the kind of the last request, and the utterance listener set in onInit
 * reads it together with repeatCount to replay an SMS. The tts, prefs, audioManager and handler
 * fields are built in onCreate or onStartCommand and cleared on stop or destroy, so onStartCommand
 * rebuilds any that are missing before it uses them.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;
import app.service.SmsNotifier;
import app.util.LocaleHelper;

import java.util.Locale;

/**
 * Implements OnInitListener so that each engine built with new TextToSpeech(this, this) reports
 * back to onInit here, which sets the language and installs the repeat listener.
 */
public class SMSAnnouncerService_crew extends Service implements TextToSpeech.OnInitListener {
    /**
     * Static so that the static toggleTorch can reach it. Each FlashAlertThread run sets it before
     * toggling, and onDestroy sets it to null after turning the torch off.
     */
    public static CameraManager cameraManager;
    public TextToSpeech tts;
    public SharedPreferences prefs;
    public AudioManager audioManager;
    /**
     * Read in onStartCommand and written straight back with setRingerMode, so the ringer mode
     * itself is left as it was.
     */
    public int previousRingerMode;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public Notification notification;
    public String sender;
    public String body;
    /**
     * Holds "smsAnnouncing", "whatsAppAnnouncing" or "batteryAnnouncing", whichever request set it
     * last. onDone repeats only for the SMS value, so battery speech that follows an SMS stops any
     * further repeats.
     */
    public String announcerType = "";
    /**
     * Number of announceSms calls for the current message. onDone compares it with SmsRepeatTimes.
     */
    public int repeatCount = 0;
    public Handler handler;
    public Runnable smsRunnable;
    public Runnable whatsAppRunnable;
    /**
     * Delay before the SMS runnable runs: 600 ms by default, or 5000 ms when AnnounceDelaySms is
     * on.
     */
    public int delayMillis = 600;
    public String repeatMessage;
    public String repeatSender;
    /**
     * Cleared in onDestroy. A running flash loop checks it before each toggle and stops once it is
     * false.
     */
    public boolean flashEnabled = true;
    /**
     * The torch state as this class last set it. toggleTorch flips it before it calls the camera,
     * so it can disagree with the hardware if that call fails.
     */
    public static boolean torchOn = false;
    /**
     * Created once, on the first flash run, and reused by every later run. Each acquire has a
     * timeout, so the lock lapses on its own.
     */
    public static PowerManager.WakeLock wakeLock;

    /**
     * Speaks one SMS using one of three templates chosen by two flags: sender only ("sms" on,
     * "smscontent" off), body only ("sms" off, "smscontent" on), or sender and body (both on).
     * With both flags off, nothing is said. In silent and vibrate mode the matching Announcewhile…
     * flag must also be on. It then may start the torch flash and always increments repeatCount.
     * senderName must not be null, because matches is called on it before any null check. tts,
     * prefs and audioManager must already be set.
     */
    public final void announceSms(String senderName, String message) {
        sender = senderName;
        body = message;
        String spokenSender = sender;
        // Numeric senders are spoken digit by digit
        if (spokenSender.matches("[0-9]+")) {
            // Digits are joined with single spaces so the engine reads each digit on its own. A
            // sender with a plus sign or letters, such as "+123", fails the pattern and is spoken
            // unchanged.
            StringBuilder spacedDigits = new StringBuilder();
            for (int i = 0; i < spokenSender.length(); i++) {
                spacedDigits.append(spokenSender.charAt(i));
                // Breaking before the last space leaves no trailing blank: "907" becomes "9 0 7".
                if (i == spokenSender.length() - 1) {
                    break;
                }
                spacedDigits.append(' ');
            }
            spokenSender = spacedDigits.toString();
        }
        // A ringer mode matching none of the three cases speaks nothing, but the flash and the
        // repeatCount increment below still run.
        int audioMode = audioManager.getRingerMode();
        switch (audioMode) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.d("slientTesting", "ringer mode silent ");
                // Silent mode speaks only when the user has opted in with
                // AnnouncewhileSilentModeSms.
                if (prefs.getBoolean("AnnouncewhileSilentModeSms", false)) {
                    Log.d("slientTesting", "ringer mode silent enabled");
                    // The three flag blocks below exclude each other, so at most one utterance is
                    // requested for each call.
                    if (prefs.getBoolean("sms", false)) {
                        if (!prefs.getBoolean("smscontent", false)) {
                            if (sender != null && sender.length() > 0) {
                                try {
                                    // If the engine is already speaking, this announcement is
                                    // dropped rather than queued, so the speech in progress is not
                                    // cut off. Otherwise QUEUE_FLUSH starts it straight away.
                                    if (!tts.isSpeaking()) {
                                        // The spoken text is the user prefix, then the localized
                                        // "message from" string, then the spaced sender. For
                                        // example, prefix "Hey " and sender "907" give "Hey " +
                                        // that string + "9 0 7".
                                        tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (!prefs.getBoolean("sms", false)) {
                        if (prefs.getBoolean("smscontent", false)) {
                            if (body != null && body.length() > 0) {
                                try {
                                    if (!tts.isSpeaking()) {
                                        tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessageis) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (prefs.getBoolean("sms", false)) {
                        if (prefs.getBoolean("smscontent", false)) {
                            if (sender != null && sender.length() > 0) {
                                if (body != null && body.length() > 0) {
                                    try {
                                        if (!tts.isSpeaking()) {
                                            tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender + getResources().getString(R.string.txtandmessage) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.d("slientTesting", "ringer mode vibrate ");
                // Vibrate mode follows the same three cases as silent mode, gated by
                // AnnouncewhileVibrateModeSms instead.
                if (prefs.getBoolean("AnnouncewhileVibrateModeSms", false)) {
                    Log.d("slientTesting", "ringer mode vibrate enabled");
                    if (prefs.getBoolean("sms", false)) {
                        if (!prefs.getBoolean("smscontent", false)) {
                            if (sender != null && sender.length() > 0) {
                                try {
                                    if (!tts.isSpeaking()) {
                                        tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (!prefs.getBoolean("sms", false)) {
                        if (prefs.getBoolean("smscontent", false)) {
                            if (body != null && body.length() > 0) {
                                try {
                                    if (!tts.isSpeaking()) {
                                        tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessageis) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (prefs.getBoolean("sms", false)) {
                        if (prefs.getBoolean("smscontent", false)) {
                            if (sender != null && sender.length() > 0) {
                                if (body != null && body.length() > 0) {
                                    try {
                                        if (!tts.isSpeaking()) {
                                            tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender + getResources().getString(R.string.txtandmessage) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Normal ringer mode needs no extra opt-in flag; only "sms" and "smscontent" decide.
            case AudioManager.RINGER_MODE_NORMAL:
                Log.d("SmsTesting", "Testing : " + spokenSender);
                if (prefs.getBoolean("sms", false)) {
                    if (!prefs.getBoolean("smscontent", false)) {
                        if (sender != null && sender.length() > 0) {
                            try {
                                Log.d("SmsTesting", "Testing Before : " + spokenSender);
                                if (!tts.isSpeaking()) {
                                    Log.d("SmsTesting", "speakingText : " + prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender);
                                    tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("SmsTesting", "Error : " + e.getMessage());
                            }
                        }
                    }
                }
                if (!prefs.getBoolean("sms", false)) {
                    if (prefs.getBoolean("smscontent", false)) {
                        if (body != null && body.length() > 0) {
                            try {
                                if (!tts.isSpeaking()) {
                                    tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessageis) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (prefs.getBoolean("sms", false)) {
                    if (prefs.getBoolean("smscontent", false)) {
                        if (sender != null && sender.length() > 0) {
                            if (body != null && body.length() > 0) {
                                try {
                                    if (!tts.isSpeaking()) {
                                        tts.speak(prefs.getString("prefixTextSms", "") + getResources().getString(R.string.txtmessagefrom) + spokenSender + getResources().getString(R.string.txtandmessage) + body, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
        }
        try {
            Log.d("flashLightTesting", "isEnabled : " + prefs.getBoolean("flashAlertCaller", false));
            // The flash depends only on flashAlertSMS, not on the ringer mode or on whether
            // anything was spoken. A new thread starts on each call, so every repeat flashes
            // again.
            if (prefs.getBoolean("flashAlertSMS", false)) {
                new FlashAlertThread().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("flashLightTesting", "Error : " + e.getMessage());
        }

        // This counts every call, including calls that spoke nothing, and is compared with
        // SmsRepeatTimes in onDone. SmsNotifier sets it back to 0 for each new SMS.
        repeatCount++;
    }

    /**
     * Blinks the torch by toggling it flashCount * 2 times, waiting flashIntervalMs between
     * toggles. With 3 and 500, that is 6 toggles and 5 sleeps, about 2.5 s in all. It runs off the
     * main thread because it sleeps between toggles.
     */
    public class FlashAlertThread extends Thread {
        public int flashIntervalMs = 500;
        public int flashCount = 3;

        @Override
        public void run() {
            try {

                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (powerManager != null) {
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myApp:NotifFlashlight");
                    }
                }
                // Held for the length of the flashing, so the CPU does not sleep mid-sequence.
                if (wakeLock != null) {
                    // The timeout is computed in long arithmetic: 3 * 2 * 500 = 3000 ms, a little
                    // more than the 2500 ms of sleeping.
                    wakeLock.acquire((long) flashCount * 2 * flashIntervalMs);
                }
                cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                // An even number of toggles returns the torch to the state it started in, provided
                // every toggle succeeds.
                int count = flashCount * 2;
                while (count > 0) {
                    // A loop stopped here by onDestroy can leave the torch on after an odd number
                    // of toggles. The block below turns it off.
                    if (flashEnabled) {
                        toggleTorch(SMSAnnouncerService_crew.this);
                        count--;
                        // No sleep after the last toggle, so the thread ends as soon as the
                        // sequence is done.
                        if (count != 0) {
                            sleep(flashIntervalMs);
                        }
                    } else {
                        break;
                    }
                }
                // Make sure the torch is left off
                try {
                    // Camera id "0" is the one used for every torch call in this class. On API 23
                    // to 25 this cleanup is skipped because of the version check.
                    if (cameraManager != null && torchOn) {
                        torchOn = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            cameraManager.setTorchMode("0", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Also catches the InterruptedException that sleep can throw; the sequence simply
                // ends and the error is logged.
                Log.d("flashLightTesting", "Error : " + e.getMessage());
            }
        }
    }


    /**
     * Flips torchOn and then applies it to camera "0", so two calls in a row give one flash. Below
     * API 23 nothing happens. cameraManager must already be set, which the flash thread does
     * before its first call.
     */
    public static void toggleTorch(SMSAnnouncerService_crew service) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                torchOn = !torchOn;
                cameraManager.setTorchMode("0", torchOn);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.d("flashLightTesting", "Error : " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("smsAnnouncerService", "created");
        LocaleHelper.applySavedLocale(this);
        // Initialization is asynchronous. The language and the utterance listener are set only
        // when onInit later reports SUCCESS.
        tts = new TextToSpeech(this, this);
        // The same preference file is reread on each onStartCommand, because onDestroy sets prefs
        // to null.
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Writes the current media volume back unchanged, with no flags, so no volume UI or sound
        // is triggered.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        // Most starts (home card, MainActivity, restarts after a call) send no "startBattery", so
        // the battery receiver is registered here while the battery announcer is on.
        if (prefs.getBoolean("isBatteryAnnounce", false)) {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            registerReceiver(batteryReceiver, batteryFilter);
        }
        // On API 26 and up the service creates its channel and goes to the foreground with an
        // ongoing notification. Below that it runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", channelName, importance);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            notificationBuilder.setContentTitle("Call Announcer");
            notificationBuilder.setContentText("Announcer Service is running");
            notificationBuilder.setAutoCancel(false);
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification opens MainActivity with request code 0. FLAG_IMMUTABLE
            // states the mutability that API 31 and later require every PendingIntent to declare.
            PendingIntent
                    resultPendingIntent
                    = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();
            notification = notificationBuilder.build();
            // 12 is the id of the ongoing notification for as long as the service is in the
            // foreground.
            startForeground(12, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Decides what to say from the extras of ACTION_BATTERY_CHANGED. ACTION_POWER_CONNECTED
     * carries none of these extras, so it reads as level 0, status -1 and plugged -1, which
     * reaches the unplugged branch and says nothing. Because the battery broadcast is sticky, the
     * current state is delivered as soon as the receiver is registered, so an announcement can
     * follow straight away. Each later battery broadcast that still meets a condition speaks
     * again.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isFullCharged = status == BatteryManager.BATTERY_STATUS_FULL;
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            // Only AC and USB count as plugged in. Any other EXTRA_PLUGGED value, such as
            // wireless, is handled by the unplugged branch.
            if (acCharge || usbCharge) {
                if (isFullCharged) {
                    if (prefs != null) {
                        if (prefs.getBoolean("batteryFullSpeak", false) && prefs.getBoolean("isBatteryAnnounce", false)) {
                            if (usbCharge) {
                                speakText(SMSAnnouncerService_crew.this, "Battery fully charged. Please unplug your cable");
                            } else {
                                speakText(SMSAnnouncerService_crew.this, "Battery fully charged. Please unplug your charger");
                            }
                        }
                    }
                }
            } else {
                if (isFullCharged) {
                    if (prefs != null) {
                        if (prefs.getBoolean("batteryFullSpeak", false) && prefs.getBoolean("isBatteryAnnounce", false)) {
                            speakText(SMSAnnouncerService_crew.this, "Battery fully charged");
                        }
                    }
                } else if (level > 0 && level < 20 && !acCharge && !usbCharge) {
                    if (prefs != null) {
                        if (prefs.getBoolean("batteryLowSpeak", false) && prefs.getBoolean("isBatteryAnnounce", false)) {
                            speakText(SMSAnnouncerService_crew.this, "Battery low. Please connect your charger");
                        }
                    }
                }
            }
        }
    };

    /**
     * Marks the speech as battery speech so that onDone does not replay an SMS, then speaks text
     * longer than one character. Unlike announceSms, it does not check isSpeaking, so QUEUE_FLUSH
     * cuts off any speech in progress. service.tts must not be null.
     */
    public static void speakText(SMSAnnouncerService_crew service, String text) {
        Log.d("BatteryTesting", "Text : " + text);
        service.announcerType = "batteryAnnouncing";
        if (text.length() > 1) {
            service.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("smsAnnouncerService", "destroyed");
        // stop drops any queued speech before shutdown frees the engine. The field is set to null
        // so that nothing reuses the freed engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }

        if (prefs != null) {
            prefs = null;
        }
        // The pending WhatsApp callback is always removed, the SMS one when smsRunnable is set.
        if (handler != null) {
            handler.removeCallbacks(whatsAppRunnable);
            if (smsRunnable != null) {
                handler.removeCallbacks(smsRunnable);
                handler = null;
            }
        }
        // The torch is turned off and cameraManager cleared only on API 26 and up. The static
        // torchOn flag is reset below on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (cameraManager != null) {
                if (torchOn) {
                    torchOn = false;
                    try {
                        cameraManager.setTorchMode("0", torchOn);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }

                }
                cameraManager = null;
            }
        }
        // A running FlashAlertThread sees this at its next check and leaves its loop.
        flashEnabled = false;
        torchOn = false;
        try {
            // Registered by onCreate or "startBattery"; a stop without "unregister" must not
            // leave it registered.
            unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
        super.onDestroy();
    }

    // Default Language Set to English
    @Override
    public void onInit(int status) {
        // On success, the language comes from "speakingLocale" (default "us") through
        // localeForCode. An unsupported or missing language is only logged, and the engine keeps
        // its own default.
        if (status == TextToSpeech.SUCCESS) {
            try {
                int result;
                if (prefs.getString("speakingLocale", "us") != null) {
                    String locale = prefs.getString("speakingLocale", "us");
                    if (locale != null) {
                        result = tts.setLanguage(localeForCode(locale));
                    } else {
                        result = tts.setLanguage(Locale.US);
                    }
                } else {
                    result = tts.setLanguage(Locale.US);
                }
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.d("SmsTesting", "This Language is not supported");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SmsTesting", "Error : " + e.getMessage());
            }
            // Installed only when initialization succeeded, so a failed engine never triggers SMS
            // repeats.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    Log.d("smsAnnouncerService", "On Start Speaking");
                }

                @Override
                public void onDone(String utteranceId) {
                    Log.d("smsAnnouncerService", "On Done Speaking");
                    // Only announcerType "smsAnnouncing" leads to a repeat. The repeat calls
                    // announceSms again, which increments repeatCount, so it stops once
                    // repeatCount reaches SmsRepeatTimes. A stored value of 0 never repeats.
                    switch (announcerType) {
                        case "smsAnnouncing":
                            if (prefs.getBoolean("AnnounceRepeatSms", false)) {
                                int repeatTimes = prefs.getInt("SmsRepeatTimes", 0);
                                // Example with SmsRepeatTimes set to 3: the first announcement
                                // makes repeatCount 1, then 3 > 1 repeats (count 2), 3 > 2 repeats
                                // (count 3), and 3 > 3 stops, so the SMS is spoken three times in
                                // all.
                                if (repeatTimes > repeatCount) {
                                    announceSms(repeatSender, repeatMessage);
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d("TextToSpeech", "On Error");
                }
            });
        } else {
            // Without a listener, no onDone arrives from this engine, so an SMS is spoken at most
            // once.
            Log.d("SmsTesting", "Initilization Failed!");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recreates the engine after a "stop" command has shut it down. The new engine is not
        // ready until its own onInit call.
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        LocaleHelper.applySavedLocale(this);
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
        // Applies the saved "mediaVolume" only when audioManager is null at this point. Its
        // default is the current volume, so an unset preference leaves the volume as it is.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            previousRingerMode = audioManager.getRingerMode();
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setRingerMode(previousRingerMode);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", currentVolume), 0);
        }
        if (intent != null) {
            // A null intent, or one with no "events" extra, does nothing beyond the setup above.
            if (intent.getStringExtra("events") != null) {
                switch (intent.getStringExtra("events")) {
                    case "SMSAnnouncer":
                        // The type is set even when "title" is missing, so a later onDone treats
                        // the speech in progress as an SMS.
                        announcerType = "smsAnnouncing";
                        if (intent.getStringExtra("title") != null) {
                            Log.d("smsAnnouncerService", "announcerSMS");
                            // Posting a new runnable replaces the field, but a runnable posted
                            // earlier and not yet run still runs. Only the newest one can be
                            // removed by "stop" or onDestroy.
                            smsRunnable = new SmsNotifier(this, intent);
                            if (prefs.getBoolean("AnnounceDelaySms", false)) {
                                delayMillis = 5000;
                            } else {
                                delayMillis = 600;
                            }
                            // Example: with AnnounceDelaySms on, the SMS is handled 5000 ms after
                            // this command; otherwise after 600 ms.
                            handler.postDelayed(smsRunnable, delayMillis);
                        }
                        break;
                    case "WhatsAppAnnouncer":
                        announcerType = "whatsAppAnnouncing";
                        if (intent.getStringExtra("WhatsAppName") != null) {
                            // The runnable keeps the intent and reads "WhatsAppName" only when it
                            // runs. The ringer mode is also checked at that moment, not when the
                            // command arrives.
                            whatsAppRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                        // This follows the same ringer-mode rules as SMS: silent
                                        // and vibrate each need their own opt-in flag, and normal
                                        // mode needs none. Other modes say nothing.
                                        switch (audioManager.getRingerMode()) {
                                            case AudioManager.RINGER_MODE_SILENT:
                                                Log.d("TestingTTSService", "Silent");
                                                if (prefs.getBoolean("AnnouncewhileSilentModeWhats", false)) {
                                                    if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                                        announceWhatsApp(SMSAnnouncerService_crew.this, intent.getStringExtra("WhatsAppName"));
                                                    }
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_VIBRATE:
                                                Log.d("TestingTTSService", "Vibrate");
                                                if (prefs.getBoolean("AnnouncewhileVibrateModeWhats", false)) {
                                                    if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                                        announceWhatsApp(SMSAnnouncerService_crew.this, intent.getStringExtra("WhatsAppName"));
                                                    }
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_NORMAL:
                                                if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                                    announceWhatsApp(SMSAnnouncerService_crew.this, intent.getStringExtra("WhatsAppName"));
                                                }
                                                break;
                                        }
                                    }
                                }
                            };
                            // WhatsApp always waits a fixed 600 ms; AnnounceDelaySms does not
                            // apply.
                            handler.postDelayed(whatsAppRunnable, 600);
                        }
                        break;
                    // Re-registers the battery receiver with the same filter that onCreate uses.
                    case "startBattery":
                        IntentFilter batteryFilter = new IntentFilter();
                        // Add intent action to be filtered
                        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                        try {
                            // Registered once: onCreate may have registered it already.
                            unregisterReceiver(batteryReceiver);
                        } catch (IllegalArgumentException notRegistered) {
                        }
                        try {
                            registerReceiver(batteryReceiver, batteryFilter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "stop":
                        // For an SMS or WhatsApp announcerType both pending runnables are removed.
                        // The handler and tts are set to null and rebuilt by the next command.
                        try {
                            if (announcerType != null) {
                                switch (announcerType) {
                                    case "smsAnnouncing":
                                        if (handler != null) {
                                            handler.removeCallbacks(smsRunnable);
                                            handler.removeCallbacks(whatsAppRunnable);
                                            handler = null;
                                        }
                                        break;
                                    case "whatsAppAnnouncing":
                                        if (handler != null) {
                                            handler.removeCallbacks(whatsAppRunnable);
                                            handler.removeCallbacks(smsRunnable);
                                            handler = null;
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The engine is shut down here as well as in onDestroy; the null check
                        // there avoids shutting it down twice.
                        if (tts != null) {
                            tts.stop();
                            tts.shutdown();
                            tts = null;
                        }
                        // stopSelf leads to onDestroy, which turns off the torch and unregisters
                        // the battery receiver.
                        stopSelf();
                        break;
                    case "unregister":
                        try {
                            // Unregistering a receiver that is not registered throws
                            // IllegalArgumentException. That is caught here, and the same happens
                            // again in onDestroy.
                            unregisterReceiver(batteryReceiver);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sorts the notification text into a message or a missed call, strips its prefix, then chooses
     * the wording by whether what is left is a phone number. For example, "Message from +1 234
     * 567" becomes "+1 234 567", which counts as a number once spaces are removed, so with
     * whatsAppSenderName on, the WhatsApp-message string plus "+1 234 567" is spoken. Each
     * utterance is spoken only on API 26 and up. service.prefs and service.tts must be set.
     */
    public static void announceWhatsApp(SMSAnnouncerService_crew service, String senderName) {
        boolean isMissedCallAnnounce = false;
        boolean isMessageAnnounce = false;
        // Strip the notification prefix to get the bare sender; a name keeps the spaces between
        // its words, which are dropped only for the phone-number check.
        if (senderName != null && senderName.length() > 0 && !senderName.toLowerCase().contains("call")) {
            isMessageAnnounce = true;
            // The whole text is lowercased first, so "Message from John" is spoken as "john".
            senderName = senderName.toLowerCase().replace("message from", "").trim();
        } else if (senderName != null && senderName.length() > 0) {
            // Text that contains "call" but not "missed" sets neither flag and keeps its original
            // text and case.
            if (senderName.toLowerCase().contains("missed")) {
                isMissedCallAnnounce = true;
                senderName = senderName.toLowerCase().replace("missed call from", "").trim();
            }
        }
        if (senderName != null && PhoneNumberUtils.isGlobalPhoneNumber(senderName.replace(" ", ""))) {
            if (isMissedCallAnnounce) {
                if (service.prefs.getBoolean("whatsAppMessageContent", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        service.tts.speak(service.getString(R.string.txtmissedcall) + senderName, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                    }
                }
            } else {
                if (service.prefs.getBoolean("whatsAppSenderName", false)) {
                    if (senderName != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            service.tts.speak(service.getString(R.string.txtwhatsappmessage) + senderName, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                        }
                    }
                }
            }
        } else {
            // For text that is not a number, a message needs whatsAppSenderName, and any other
            // text needs whatsAppMessageContent. A missed call then gets the missed-call string,
            // and anything else gets the new-WhatsApp string followed by the text.
            if (isMessageAnnounce) {
                if (service.prefs.getBoolean("whatsAppSenderName", false)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            service.tts.speak(service.getString(R.string.txtwhatsappmessage) + senderName, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                if (service.prefs.getBoolean("whatsAppMessageContent", false)) {
                    if (isMissedCallAnnounce) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            service.tts.speak(service.getString(R.string.txtmissedcall) + senderName, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            service.tts.speak(service.getString(R.string.txtnewwhatsapp) + senderName, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a stored language code to a speech Locale. Some codes map to a language with a country
     * (Locale.FRANCE), others to a bare language (new Locale("hi")). Any code not listed, such as
     * "es", falls back to Locale.US.
     */
    public final Locale localeForCode(String code) {
        switch (code) {
            case "fr":
                return Locale.FRANCE;
            case "hi":
                return new Locale("hi");
            case "ja":
                return Locale.JAPAN;
            case "ur":
                return new Locale("ur");
            case "us":
                return Locale.US;
            case "de":
                return Locale.GERMANY;
            case "ru":
                return new Locale("ru");
            case "it":
                return Locale.ITALY;
            case "pt":
                return new Locale("pt");
            case "tr":
                return new Locale("tr");
            case "zh":
                return Locale.CHINA;
            default:
                return Locale.US;
        }
    }
}
