/*
 * Runs a background service that listens for battery broadcasts and speaks a text-to-speech
 * warning in three cases: the battery is full while on USB or AC power, full while on neither, or
 * below 20 percent. The receiver decides which message applies from the broadcast extras and
 * preference flags. It then raises the music stream volume, stores the message in pendingMessage
 * and creates a fresh TextToSpeech engine. That engine's onInit callback on this service picks a
 * language, checks the saved ringer mode and speaks. onUtteranceCompleted then resets count,
 * releases the engine and restores the ringer mode and volume the receiver saved, so count, tts,
 * savedVolume and savedRingerMode are state shared between the receiver and the callbacks.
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
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import app.util.Constants;
import app.util.LocaleHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as both the TextToSpeech init listener and its utterance-completed listener, so every
 * engine the receiver creates reports back to this same instance.
 */
public class BatteryAnnouncerService_crew extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    public AudioManager audioManager;
    public Notification notification;
    public NotificationCompat.Builder notificationBuilder;

    public NotificationManager notificationManager;
    public TextToSpeech tts;
    public int count =0;
    /**
     * One below the music stream's maximum, used as the announcement volume when the mediaVolume
     * preference has no value; for example a maximum of 15 gives 14.
     */
    public int defaultVolume;

    /**
     * Loaded by the receiver on each broadcast before any engine is created, so onInit can read it
     * when the engine reports back.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O the service is promoted to the foreground with an ongoing notification;
        // below O it runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            this.notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the channel id CHANNEL_ID, the same id CallService_crew registers with
            // IMPORTANCE_HIGH, so both services post into one channel.
            NotificationChannel mChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
            this.notificationManager.createNotificationChannel(mChannel);
            this.notificationBuilder.setOngoing(true);
            this.notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            this.notificationBuilder.setContentTitle("Monitoring battery is active");
            this.notificationBuilder.setAutoCancel(false);
            this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            this.notificationBuilder.setOnlyAlertOnce(true);
            this.notificationBuilder.build();
            this.notification = this.notificationBuilder.build();
            // Foreground notification id 12; CallService_crew uses 414, so the two ongoing
            // notifications stay separate.
            startForeground(12, this.notification);

        }
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
        batteryFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        // BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current battery
        // state right away.
        registerReceiver(this.batteryReceiver, batteryFilter);
        LocaleHelper.applySavedLocale(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops only when the intent has extras and its turnOff extra equals turnOff; a null
        // intent, as delivered on a sticky restart, leaves the service running.
        if (!(intent == null || intent.getExtras() == null || !intent.getStringExtra("turnOff").equals("turnOff"))) {
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed, so battery
        // monitoring resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        this.count = 0;
        if (this.tts != null) {
            this.tts.shutdown();
        }
        if (this.batteryReceiver != null) {
            // Unregistering here means no broadcast arriving after destruction can build another
            // engine.
            unregisterReceiver(this.batteryReceiver);
        }
        super.onDestroy();
    }

    /**
     * Message handed from the receiver to onInit; it is reset to null at the start of every
     * broadcast.
     */
    public String pendingMessage = null;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPlugged = true;
            pendingMessage = null;
            // count counts the announcements started since the last finished utterance. Volume is
            // captured only at count 1, so the restore returns to the level from before any
            // announcement raised it.
            prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
            int level = intent.getIntExtra("level", 0);
            // isPlugged is always true, so acCharge is simply chargePlug == BATTERY_PLUGGED_AC.
            boolean isFull = intent.getIntExtra("status", -1) == BatteryManager.BATTERY_STATUS_FULL;
            // The plugged extra is -1 when absent and 0 on battery power, which matches neither
            // the USB nor the AC constant.
            int chargePlug = intent.getIntExtra("plugged", -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug != BatteryManager.BATTERY_PLUGGED_AC ? false : isPlugged;
            // Branch 1, on USB or AC power: only a full battery with both batteryFullSpeak and
            // isBatteryAnnounce on is announced, asking the user to unplug; USB selects the cable
            // text and AC the charger text.
            if (usbCharge || acCharge) {
                if (!isFull || prefs == null || !prefs.getBoolean("batteryFullSpeak", false) || !prefs.getBoolean("isBatteryAnnounce", false)) {
                    return;
                } else {
                    pendingMessage = getString(usbCharge ? R.string.txtunplug_cable : R.string.txtunplug_charger);

                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (++count == 1) {
                        // STREAM_MUSIC is the stream TextToSpeech plays on by default.
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // Read on every announcement; onInit uses it to decide whether to speak, and
                    // onUtteranceCompleted writes it back.
                    savedRingerMode = audioManager.getRingerMode();
                    defaultVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1);

                    if (audioManager != null) {
                        Log.i("mttsDone", "onStart:doneeeee innn");
                        // Flag 0 changes the volume without showing the volume panel; with no
                        // mediaVolume preference and a maximum of 15 the stream is set to 14.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                    }
                    // A new engine is created for every announcement, and the previous one is
                    // released. Its onInit callback on this service does the speaking.
                    if (tts != null) {
                        tts.shutdown();
                    }
                    tts = new TextToSpeech(context, BatteryAnnouncerService_crew.this);
                    return;
                }
            } else if (isFull) {
                if (prefs != null && prefs.getBoolean("batteryFullSpeak", false) && prefs.getBoolean("isBatteryAnnounce", false)) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (++count == 1) {
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    savedRingerMode = audioManager.getRingerMode();
                    defaultVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1);

                    if (audioManager != null) {
                        Log.i("mttsDone", "onStart:doneeeee innn");
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                    }
                    if (tts != null) {
                        tts.shutdown();
                    }
                    tts = new TextToSpeech(context, BatteryAnnouncerService_crew.this);
                    pendingMessage = getString(R.string.txtfull_charged);
                    return;
                }
                return;
            } else if (level >= 20 || usbCharge || acCharge) {
                return;
            } else {
                // BATTERY_CHANGED is sent repeatedly, so every broadcast below 20 percent that
                // passes this gate starts a new announcement.
                if (prefs == null || !prefs.getBoolean("batteryLowSpeak", false) || !prefs.getBoolean("isBatteryAnnounce", false)) {
                    return;
                }
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (++count == 1) {
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                savedRingerMode = audioManager.getRingerMode();
                defaultVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1);

                if (audioManager != null) {
                    Log.i("mttsDone", "onStart:doneeeee innn");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                }
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(context, BatteryAnnouncerService_crew.this);
                pendingMessage = getString(R.string.txt_batterylow);
                return;
            }
        }
    };
    public int savedRingerMode;
    public int savedVolume;

    /**
     * Runs when an engine built by the receiver is ready. It picks the voice from speakingLocale
     * through toLocale, defaulting to us, and falls back to English if that throws. On ERROR only
     * a log line is written.
     */
    @Override
    public void onInit(int status) {
        int result;
        if (status == TextToSpeech.SUCCESS) {
            try {
                if (prefs.getString("speakingLocale", "us") != null) {
                    String speakingLocale = prefs.getString("speakingLocale", "us");
                    if (speakingLocale != null) {
                        result = tts.setLanguage(toLocale(speakingLocale));
                    } else {
                        result = tts.setLanguage(Locale.ENGLISH);
                    }
                } else {
                    result = tts.setLanguage(Locale.ENGLISH);
                }
            } catch (Exception e) {
                result = tts.setLanguage(Locale.ENGLISH);
                e.printStackTrace();
            }
            // Registered on the engine that will speak. speak supplies an utterance id, and this
            // old-style listener is called only for utterances that carry one.
            tts.setOnUtteranceCompletedListener(this);
            // Nothing is spoken if the chosen language has no voice data. Wherever nothing is
            // spoken, the completion's reset runs at once, putting the raised volume back.
            if (!(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                // Rechecked here because the preference can change between the broadcast and this
                // callback.
                if (!(prefs.getBoolean("isBatteryAnnounce", false))) {
                    onUtteranceCompleted(null);
                } else {
                    // Silent mode speaks only with AnnouncewhileSilentModeBat, vibrate mode only
                    // with AnnouncewhileVibrateModeBat, and normal mode always; for example
                    // vibrate with its flag off goes straight to the reset without speaking.
                    if (savedRingerMode == AudioManager.RINGER_MODE_SILENT ? prefs.getBoolean("AnnouncewhileSilentModeBat", false)
                            : (savedRingerMode != AudioManager.RINGER_MODE_VIBRATE || prefs.getBoolean("AnnouncewhileVibrateModeBat", false))) {
                        speak(pendingMessage);
                    } else {
                        onUtteranceCompleted(null);
                    }
                }
            } else {
                onUtteranceCompleted(null);
            }
        } else if (status == TextToSpeech.ERROR) {
            StringBuilder sb = new StringBuilder();
            sb.append("notiiiiiii  successss = errrorrrrrrrrr ");
            sb.append(Constants.callerName);
            Log.i("iaminn", sb.toString());
        }
    }

    /**
     * QUEUE_FLUSH drops anything the engine still had queued; the utteranceId entry is what makes
     * onUtteranceCompleted fire when speech ends.
     */
    public final void speak(String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("utteranceId", "stringId");
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, hashMap);
    }

    /**
     * Serves both as the end-of-speech callback and as the reset onInit calls whenever nothing is
     * spoken. Setting count to 0 lets the next announcement capture a fresh savedVolume, and
     * exceptions are only printed.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        count = 0;
        try {
            if (this.tts != null) {
                this.tts.stop();
                this.tts.shutdown();
            }
            // The receiver sets audioManager before it creates any engine, so it is already set
            // whenever an engine's callbacks lead here.
            if (this.audioManager != null) {
                this.audioManager.setRingerMode(savedRingerMode);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a stored two-letter code to a Locale. us and any unknown code give Locale.US, hi, ur,
     * pt, ru and tr become language-only locales without a country, and for example fr gives
     * Locale.FRANCE.
     */
    public final Locale toLocale(String speakingLanguage) {
        Locale locale;
        switch (speakingLanguage) {
            case "hi":
                locale = new Locale("hi");
                break;
            case "ur":
                locale = new Locale("ur");
                break;
            case "us":
                locale = Locale.US;
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "de":
                locale = Locale.GERMANY;
                break;
            case "it":
                locale = Locale.ITALY;
                break;
            case "pt":
                locale = new Locale("pt");
                break;
            case "ru":
                locale = new Locale("ru");
                break;
            case "zh":
                locale = Locale.CHINA;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "tr":
                locale = new Locale("tr");
                break;
            default:
                locale = Locale.US;
                break;
        }
        return locale;
    }
}
