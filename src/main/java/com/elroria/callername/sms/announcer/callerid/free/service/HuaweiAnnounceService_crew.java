/*
 * Announces incoming text messages by voice, and optionally by torch blinks, from notifications
 * posted by the default SMS app. handleNotification must run first: it fills the prefs, context
 * and audio fields, parses the sender and text from a "sender:message" ticker or from the
 * notification extras, gates on the static notificationCount, and creates a TextToSpeech. That
 * engine's onInit callback sets language, pitch and rate, then calls announceSender to speak.
 * onUtteranceCompleted then either releases the engine and restores the saved ringer mode and
 * volume, or posts a delayed repeat until SmsRepeatTimes is reached. FlashThread toggles the torch
 * through the shared camera field and the static flashOn flag.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import app.util.Constants;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.HuaweiFinishActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own TextToSpeech init and utterance-completion listener, so every engine it creates
 * calls back into onInit and onUtteranceCompleted on this same instance.
 */
public class HuaweiAnnounceService_crew extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    /**
     * Engine for the current announcement; a new one is created for each notification that passes
     * the gate, and it is shut down when speaking ends or cannot start.
     */
    public TextToSpeech tts;
    /**
     * When false, a finished utterance schedules a repeat instead of ending the announcement;
     * onInit sets it from the AnnounceRepeatSms setting.
     */
    public boolean stopOnComplete = true;
    /**
     * Music-stream volume read just before announceSender raises it; put back when announcing ends
     * and in onDestroy.
     */
    public int savedVolume;
    /**
     * Fallback for the mediaVolume setting: one below the music stream's maximum, for example 14
     * when the maximum is 15.
     */
    public int defaultVolume;
    /**
     * Ringer mode read in handleNotification and set again when announcing ends or the service is
     * destroyed.
     */
    public int savedRingerMode;
    /**
     * Holds whatever was parsed as the sender (the ticker text before the colon, or the
     * notification title), so it can be a name rather than a number; cleared when announcing ends.
     */
    public String senderNumber;
    /**
     * Parsed message text; spoken only when the smscontent setting is on.
     */
    public String messageBody;

    /**
     * The "CallNameAnnouncer" preferences, set in handleNotification; onInit, announceSender and
     * the repeat runnables all read settings from it, so they depend on handleNotification having
     * run.
     */
    public SharedPreferences prefs;

    /**
     * The context passed to handleNotification rather than the service's own; used for system
     * services, string resources and starting the activity.
     */
    public Context context;

    public AudioManager audioManager;

    /**
     * Opened by FlashThread and released by flashOffandClose; while it is null, toggleFlashlight
     * does nothing.
     */
    public Camera camera;
    public Camera.Parameters cameraParams;
    /**
     * Static torch state that toggleFlashlight flips after each successful parameter change; an
     * even number of toggles returns it to where it started.
     */
    public static boolean flashOn = false;
    /**
     * Read by FlashThread before each toggle; this class only reads it, so every burst toggles.
     */
    public boolean flashEnabled = true;
    /**
     * Static gate so one burst of notifications is announced once. It is reset to 0 when speaking
     * finishes, when repeats run out, or when onInit speaks nothing.
     */
    public static int notificationCount = 0;
    /**
     * Only ever compared with 0, in the extras path. It starts at 5, and onUtteranceCompleted sets
     * it to 0 when an announcement ends.
     */
    public static int repeatLimit = 5;
    /**
     * Number of completed utterances in repeat mode, compared with SmsRepeatTimes; reset to 0 when
     * the repeats run out.
     */
    public int repeatCount = 0;

    public HuaweiAnnounceService_crew() {
    }

    /**
     * Does no setup; every field the other methods use is filled by handleNotification.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Handles one posted notification. It acts only when the posting package equals the default
     * SMS app, and a null default SMS package skips everything. Any exception from parsing, engine
     * creation or the activity launch is caught at the end and only printed.
     */
    public void handleNotification(Context context, StatusBarNotification sbn) {
        prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        this.context = context;

        // Runs for every posting, before the package check, so savedRingerMode always reflects the
        // most recent notification.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            savedRingerMode = audioManager.getRingerMode();
            defaultVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1;
        }

        String notificationPackage = sbn.getPackageName();

        String defaultSmsAppPackage = Telephony.Sms.getDefaultSmsPackage(context);
        Log.i("checkMIUI", "onNotificationPosted: package name" + defaultSmsAppPackage);

        Log.i("iaminn", "onNotificationPosted: createeeeee 44444" + defaultSmsAppPackage);

        if (defaultSmsAppPackage != null) {

            try {
                // Notifications from any other package fall through with no effect beyond the
                // audio reads above.
                if (notificationPackage.equals(defaultSmsAppPackage)) {

                    Log.i("iaminn", "onNotificationPosted: createeeeee 555");
                    Log.i("checkMIUI", "onNotificationPosted: yes default package" + defaultSmsAppPackage);

                    // Notifications with a "sender:message" ticker text are parsed from it. All
                    // others are parsed from the notification extras.
                    if ((sbn.getNotification() != null && sbn.getNotification().tickerText != null)
                            && sbn.getNotification().tickerText.toString().contains(":")) {

                        String ticker = sbn.getNotification().tickerText.toString();
                        Log.i("checkMIUI", "onNotificationPosted: inside >> 000" + ticker);

                        // Because of the contains(":") test, the ticker is never empty here. The
                        // split below uses the first colon, so "Bob:See you at 5:30" gives the
                        // name "Bob" and the text "See you at 5:30".
                        if (ticker.length() > 0) {

                            Log.i("checkMIUI", "onNotificationPosted: inside  str2>>000");

                            // ticker text has the form "sender:message"
                            Constants.callerName = ticker.substring(0, ticker.indexOf(":"));
                            // Constants.callerNumber holds the message text here, not a number.
                            Constants.callerNumber = ticker.substring(ticker.indexOf(":") + 1);

                            // Only the first notification of a burst (count 1) is announced; later
                            // ticker notifications only log until the gate is reset to 0.
                            ++notificationCount;
                            if (notificationCount == 1) {

                                senderNumber = Constants.callerName;
                                messageBody = Constants.callerNumber;
                                Log.i("repeatDone", "createHuawSms: 121212 ");

                                // When the screen is not interactive, HuaweiFinishActivity is
                                // started before speaking; FLAG_ACTIVITY_NEW_TASK is required to
                                // start an activity from a non-activity context.
                                if (!isScreenAwake()) {
                                    Log.i("DozeMode", "createHuawSms: sleeping");
                                    Intent intent = new Intent(context, HuaweiFinishActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else
                                    Log.i("DozeMode", "createHuawSms: notttt sleeping");

                                // Speaking happens in onInit once the engine is ready. It uses the
                                // fields set above, which a later notification does not change.
                                tts = new TextToSpeech(context, this);
                                // Both branches start the same three-blink burst when
                                // flashAlertSMS is on, so AnnounceRepeatSms does not change the
                                // result. A failure is printed and does not affect the engine
                                // already created.
                                try {
                                    Log.i("checkFlash", "onNotificationPosted: insideeee 000 ");
                                    if (prefs.getBoolean("AnnounceRepeatSms", false)) {

                                        if (prefs.getBoolean("flashAlertSMS", false)) {
                                            Log.i("checkFlash", "onNotificationPosted: insideeee 111111 ");
                                            FlashThread flashThread = new FlashThread(3, 300);
                                            flashThread.start();
                                        }
                                    } else if (prefs.getBoolean("flashAlertSMS", false)) {
                                        Log.i("checkFlash", "onNotificationPosted: insideeee 222222 ");
                                        FlashThread flashThread = new FlashThread(3, 300);
                                        flashThread.start();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && notificationCount == 2) {

                                senderNumber = Constants.callerName;
                                messageBody = Constants.callerNumber;
                                Log.i("repeatDone", "createHuawSms: 131313 ");

                                if (!isScreenAwake()) {
                                    Log.i("DozeMode", "createHuawSms: sleeping");
                                    Intent intent = new Intent(context, HuaweiFinishActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else
                                    Log.i("DozeMode", "createHuawSms: notttt sleeping");

                                // The first posting's engine is released before it is replaced.
                                if (tts != null) {
                                    tts.shutdown();
                                }
                                tts = new TextToSpeech(context, this);
                                try {
                                    Log.i("checkFlash", "onNotificationPosted: insideeee 000 ");
                                    if (prefs.getBoolean("AnnounceRepeatSms", false)) {

                                        if (prefs.getBoolean("flashAlertSMS", false)) {
                                            Log.i("checkFlash", "onNotificationPosted: insideeee 111111 ");
                                            FlashThread flashThread = new FlashThread(3, 300);
                                            flashThread.start();
                                        }
                                    } else if (prefs.getBoolean("flashAlertSMS", false)) {
                                        Log.i("checkFlash", "onNotificationPosted: insideeee 222222 ");
                                        FlashThread flashThread = new FlashThread(3, 300);
                                        flashThread.start();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            Log.i("iaminn", "onNotificationPosted: eeeeeee 555");
                            Log.i("checkMIUI", "onNotificationPosted: inside >> 000 >>>>" + senderNumber + "\n" + messageBody);

                        } else {
                            Log.i("checkMIUI", "onNotificationPosted: inside >> 000 elseeee");
                            Log.i("checkMIUI", "onNotificationPosted: outsideeeeee  str2>>000");
                        }
                        Log.i("checkFlash", "onNotificationPosted: insideeee 0000011111 ");
                    } else {

                        Log.i("checkMIUI", "onNotificationPosted: lengthttttt <<<<< 0000");

                        // The first source tried is the inbox-style EXTRA_TEXT_LINES, and the
                        // second is EXTRA_TEXT when EXTRA_BIG_TEXT is present. If neither is
                        // present, title and message stay null, so announceSender receives null
                        // and speaks nothing.
                        String title = null, message = null;

                        Bundle bigTextBundle = null;
                        if (sbn.getNotification() != null)
                            bigTextBundle = sbn.getNotification().extras;
                        CharSequence[] charSequenceArray = new CharSequence[0];
                        if (bigTextBundle != null) {
                            charSequenceArray = bigTextBundle.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                        }

                        // The title is taken as the sender. Each line is parsed in turn and
                        // overwrites message, so the text of the last line is the one announced.
                        if (charSequenceArray != null && charSequenceArray.length > 0) {
                            // The sender is the notification's title.
                            title = bigTextBundle.getString(Notification.EXTRA_TITLE);
                            for (CharSequence cs : charSequenceArray) {
                                String s = cs + "";
                                if (s.contains(" @ ")) {
                                    break;
                                }
                            }
                            for (int i = 0; i < charSequenceArray.length; i++) {
                                Log.i("iaminn", "notiiiiiii  = " + i + "  charSequenceArray.length = " + charSequenceArray.length);

                                String fullText = charSequenceArray[i] + "";
                                try {
                                    // Takes the text after the first ": ", and trim below removes
                                    // the leading space, so "Alice: hi there" gives "hi there".
                                    // With no separator, indexOf returns -1, the start index is 0,
                                    // and the whole line becomes the message.
                                    message = fullText.substring(fullText.indexOf(": ") + 1);
                                } catch (StringIndexOutOfBoundsException ex) {
                                }
                                // val is 0 only when no ": " was found; the space added here is
                                // removed again by trim.
                                int val = fullText.indexOf(": ") + 1;
                                if (val == 0)
                                    message = " " + message;
                                if (message != null) {
                                    message = message.trim();
                                }
                                if (i == charSequenceArray.length - 1)
                                    break;
                            }
                        } else {
                            // Only the presence of EXTRA_BIG_TEXT is checked; the body comes from
                            // EXTRA_TEXT, and a null EXTRA_TEXT throws on toString into the outer
                            // catch. Each of the three branches below assigns the same
                            // space-prefixed text, and trim removes the prefix.
                            if (bigTextBundle != null && bigTextBundle.getCharSequence(Notification.EXTRA_BIG_TEXT) != null) {
                                Log.i("inside", "create: ");
                                title = bigTextBundle.getString(Notification.EXTRA_TITLE);
                                String text = " " + bigTextBundle.getCharSequence(Notification.EXTRA_TEXT).toString();
                                if (text.contains(": " + new String(Character.toChars(0x1F4F7))))
                                    message = text;
                                else if (text.contains(": " + new String(Character.toChars(0x1F3A4))))
                                    message = text;
                                else
                                    message = text;
                                if (message != null) {
                                    message = message.trim();
                                }
                            }
                        }
                        // These shared Constants are overwritten on every extras posting, even
                        // when the gate below keeps the posting from being announced.
                        Constants.callerName = title;
                        Constants.callerNumber = message;

                        // Before any announcement has finished, repeatLimit is 5 and the gate
                        // works as in the ticker path. Afterwards it is 0, so the count restarts
                        // at 0 on each call and every extras notification reaches the speaking
                        // branch.
                        if (repeatLimit == 0) {
                            Log.i("repeatDone", "createHuawSms: 151515 ");
                            notificationCount = 0;
                        }

                        ++notificationCount;
                        if (notificationCount == 1) {

                            senderNumber = Constants.callerName;
                            messageBody = Constants.callerNumber;
                            Log.i("repeatDone", "createHuawSms: 141414 " + senderNumber + "\n" + messageBody);

                            if (!isScreenAwake()) {
                                Log.i("DozeMode", "createHuawSms: sleeping");
                                Intent intent = new Intent(context, HuaweiFinishActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else
                                Log.i("DozeMode", "createHuawSms: notttt sleeping");

                            tts = new TextToSpeech(context, this);
                        }
                        // Unlike the ticker path, this flash block sits outside the gate, so it
                        // runs for every extras notification when flashAlertSMS is on.
                        try {
                            Log.i("checkFlash", "onNotificationPosted: insideeee 000 ");
                            if (prefs.getBoolean("AnnounceRepeatSms", false)) {

                                if (prefs.getBoolean("flashAlertSMS", false)) {
                                    Log.i("checkFlash", "onNotificationPosted: insideeee 111111 ");
                                    FlashThread flashThread = new FlashThread(3, 300);
                                    flashThread.start();
                                }
                            } else if (prefs.getBoolean("flashAlertSMS", false)) {
                                Log.i("checkFlash", "onNotificationPosted: insideeee 222222 ");
                                FlashThread flashThread = new FlashThread(3, 300);
                                flashThread.start();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Raises the music stream to the "mediaVolume" setting and speaks the sender, plus the message
     * when "smscontent" is set. A null or empty name speaks nothing, so no completion callback
     * follows and the gate is reopened here.
     */
    public void announceSender(String senderName) {

        Log.i("instDone", "getContactName: 12871287" + senderName);

        // A null name leaves the volume untouched. Any non-null name, even an empty one, records
        // savedVolume and sets the music stream to mediaVolume before the empty check below.
        if (senderName != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
            }
        }

        // The two utterance ids only label the request; onUtteranceCompleted treats both the same
        // way.
        HashMap<String, String> utteranceParams = new HashMap<>();
        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        HashMap<String, String> utteranceParamsDouble = new HashMap<>();
        utteranceParamsDouble.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringIdDouble");
        if (senderName != null && senderName.length() > 0) {

            // With smscontent on, the prefix, sender and body are spoken as one utterance;
            // otherwise only the prefix and sender. QUEUE_FLUSH drops anything still queued on
            // this engine.
            if (prefs.getBoolean("smscontent", false)) {

                // For a sender that PhoneNumberUtils accepts as a global number, replace("", " ")
                // puts a space around every character, so "123" becomes " 1 2 3 " and the digits
                // reach the engine as separate tokens.
                if (PhoneNumberUtils.isGlobalPhoneNumber(senderName))
                    tts.speak(prefs.getString("prefixTextSms", "") + context.getResources().getString(R.string.txtmessagefrom)
                                    + senderName.replace("", " ") + context.getResources().getString(R.string.txtandmessage)
                                    + messageBody,
                            TextToSpeech.QUEUE_FLUSH, utteranceParamsDouble);
                else
                    tts.speak(prefs.getString("prefixTextSms", "") + context.getResources().getString(R.string.txtmessagefrom)
                                    + senderName + context.getResources().getString(R.string.txtandmessage)
                                    + messageBody,
                            TextToSpeech.QUEUE_FLUSH, utteranceParamsDouble);

            } else if (PhoneNumberUtils.isGlobalPhoneNumber(senderName))
                tts.speak(prefs.getString("prefixTextSms", "") + context.getString(R.string.txtmessagefrom) + senderName.replace("", " "),
                        TextToSpeech.QUEUE_FLUSH,
                        utteranceParams);
            else
                tts.speak(prefs.getString("prefixTextSms", "") + context.getString(R.string.txtmessagefrom) + senderName,
                        TextToSpeech.QUEUE_FLUSH,
                        utteranceParams);

        } else {
            Log.i("checkNumber", "getContactName: nulllllllllllllllllllllll");
            // Nothing is spoken, so no completion reopens the gate or releases the engine.
            notificationCount = 0;
            tts.shutdown();
        }

    }

    /**
     * Interactive means the screen is on. The method uses the context field, so it only works
     * after handleNotification has set it.
     */
    private boolean isScreenAwake() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    @Override
    public void onInit(int status) {

        // Runs when the engine created in handleNotification is ready. The language comes from
        // speakingLocale (default "us") through localeForCode, and an exception there falls back
        // to English; pitch and rate default to 1.0.
        if (status == TextToSpeech.SUCCESS) {
            int result;

            try {
                if (prefs.getString("speakingLocale", "us") != null) {
                    String lang = prefs.getString("speakingLocale", "us");
                    if (lang != null) {
                        result = tts.setLanguage(localeForCode(lang));
                    } else {
                        result = tts.setLanguage(Locale.ENGLISH);
                    }
                } else {
                    result = tts.setLanguage(Locale.ENGLISH);
                }
            } catch (Exception ex) {
                result = tts.setLanguage(Locale.ENGLISH);
                ex.printStackTrace();

            }

            // The listener is registered before any speak call, so the completion of the first
            // utterance reaches this instance.
            tts.setOnUtteranceCompletedListener(this);
            try {
                tts.setPitch((prefs.getFloat("pitch", 1.0f)));
                tts.setSpeechRate((prefs.getFloat("speed", 1.0f)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // When the language has missing data or is not supported, nothing is spoken, so
            // onUtteranceCompleted never runs for this notification: the gate is reopened and the
            // engine released here instead.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.i("checkFlash", "onNotificationPosted: insideeee outtttt ");
                notificationCount = 0;
                tts.shutdown();
            } else {
                // The sms setting (default true) turns announcing off, in which case the gate is
                // reopened here. In repeat mode stopOnComplete is cleared before speaking;
                // otherwise it is set after speak, which returns before the utterance finishes, so
                // the completion still sees true.
                if (prefs.getBoolean("sms", true)) {
                    Log.i("checkFlash", "onNotificationPosted: insideeee trueeeeee ");
                    if (prefs.getBoolean("AnnounceRepeatSms", false)) {
                        stopOnComplete = false;
                        announceSender(senderNumber);
                    } else {
                        announceSender(senderNumber);
                        stopOnComplete = true;
                    }
                } else {
                    notificationCount = 0;
                    tts.shutdown();
                }
            }
        } else if (status == TextToSpeech.ERROR) {
            Log.i("iaminn", "notiiiiiii  successss = " + Constants.callerName);
        }
    }

    /**
     * Blinks the torch flashCount times. run makes flashCount*2 toggles with flashInterval ms
     * between them, so (3, 300) gives six toggles and five 300 ms sleeps, about 1.5 s, before the
     * camera is released. All instances share the outer camera field.
     */
    public class FlashThread extends Thread {
        public int flashCount = 5;
        public int flashInterval = 300;

        public FlashThread(int aFlashCount, int aFlashInterval) {
            this.flashCount = aFlashCount;
            this.flashInterval = aFlashInterval;
        }

        @Override
        public void run() {
            try {
                // If another burst still holds the camera, Camera.open throws, the field keeps its
                // current value, and this thread ends in the catch.
                camera = Camera.open();

                try {
                    // The preview is started on a SurfaceTexture before any flash-mode change; an
                    // IOException here is printed and the preview is still started.
                    camera.setPreviewTexture(new SurfaceTexture(0));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();

                for (int i = flashCount * 2; i > 0; i--) {
                    if (flashEnabled) {
                        toggleFlashlight(HuaweiAnnounceService_crew.this);
                        // There is no sleep after the last toggle, so the camera is released right
                        // after the final change.
                        if (i != 1) {
                            Thread.sleep(flashInterval);
                        }
                    }
                }

                flashOffandClose();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets TORCH when flashOn is false and OFF when it is true, then flips flashOn only if
     * setParameters succeeded; with no open camera nothing changes.
     */
    public static void toggleFlashlight(HuaweiAnnounceService_crew service) {
        System.err.println("#toggleFlashLight()");

        if (null != service.camera) {
            try {
                service.cameraParams = service.camera.getParameters();
                service.cameraParams.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                service.camera.setParameters(service.cameraParams);
                flashOn = !flashOn;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops the preview and releases the camera without setting the flash mode itself, then nulls
     * the field so toggleFlashlight does nothing until the next open; flashOn keeps its value.
     */
    private void flashOffandClose() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null, so binding yields no interface; this class is driven through
     * handleNotification and the engine callbacks.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases the engine and restores the saved ringer mode and music volume; savedVolume stays 0
     * until announceSender has recorded it.
     */
    @Override
    public void onDestroy() {
        try {
            Log.i("iaminn", "destroyeddddddd");
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            if (audioManager != null) {
                audioManager.setRingerMode(savedRingerMode);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Maps a speakingLocale code to a Locale, and unknown codes fall back to Locale.US, the same
     * as "us". The codes "pt", "hi", "ru", "ur" and "tr" give language-only locales with no
     * country.
     */
    public final Locale localeForCode(String code) {
        Locale locale;
        switch (code) {
            case "us":
                return locale = Locale.US;
            case "fr":
                return locale = Locale.FRANCE;
            case "it":
                return locale = Locale.ITALY;
            case "pt":
                return locale = new Locale("pt");
            case "zh":
                return locale = Locale.CHINA;
            case "ja":
                return locale = Locale.JAPAN;
            case "de":
                return locale = Locale.GERMANY;
            case "hi":
                return locale = new Locale("hi");
            case "ru":
                return locale = new Locale("ru");
            case "ur":
                return locale = new Locale("ur");
            case "tr":
                return locale = new Locale("tr");
            default:
                return locale = Locale.US;
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        Log.i("inUttorance", "onUtteranceCompleted: yessssssss");
        if (stopOnComplete) {

            notificationCount = 0;
            repeatLimit = 0;
            Log.i("inUttorance", "onUtteranceCompleted: stopppp" + notificationCount);

            try {
                senderNumber = null;
                messageBody = null;
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
                if (audioManager != null) {
                    audioManager.setRingerMode(savedRingerMode);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // SmsRepeatTimes is the total number of utterances. With 3, the first two completions
            // make repeatCount 1 and 2, both below 3, so a repeat is scheduled each time; the
            // third makes it 3, so announcing ends. With the default of 1, the first completion
            // ends it.
            repeatCount++;
            Log.i("inUttorance", "onUtteranceCompleted: stopppp elseeeee");
            if ((prefs.getInt("SmsRepeatTimes", 1)) > repeatCount) {

                // mediaVolume is set again before each repeat; savedVolume is not read again, so
                // the value recorded at the first announcement is the one restored.
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                }
                Log.i("inUttorance", "onUtteranceCompleted: stopppp else inmsideee outttttt");


                // The repeat is posted to the main looper after 6000 ms when AnnounceDelaySms is
                // on, otherwise after 3000 ms. Both runnables speak on the same engine with fixed
                // English wording instead of the string resources that announceSender uses.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable myRunnable;
                long delayInMillis;

                if (prefs.getBoolean("AnnounceDelaySms", false)) {

                    myRunnable = new Runnable() {
                        @Override
                        public void run() {

                            HashMap<String, String> utteranceParams;
                            // With smscontent on, both sender and body must be non-empty. If
                            // either is missing, nothing is spoken and no later completion reaches
                            // this method, so the repeat chain stops here.
                            if (prefs.getBoolean("smscontent", false)) {

                                if (senderNumber != null && senderNumber.length() > 0) {

                                    if (messageBody != null && messageBody.length() > 0) {

                                        utteranceParams = new HashMap<>();
                                        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringIdDouble");

                                        if (PhoneNumberUtils.isGlobalPhoneNumber(senderNumber))
                                            tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber.replace("", " ")
                                                            + " and message is " + messageBody,
                                                    TextToSpeech.QUEUE_FLUSH, utteranceParams);
                                        else
                                            tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber
                                                            + " and message is " + messageBody,
                                                    TextToSpeech.QUEUE_FLUSH, utteranceParams);
                                    }
                                }

                            } else if (senderNumber != null && senderNumber.length() > 0) {


                                Log.i("numberCheck", "getContactName: while outtttt");
                                utteranceParams = new HashMap<>();
                                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

                                if (PhoneNumberUtils.isGlobalPhoneNumber(senderNumber))
                                    tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber.replace("", " "),
                                            TextToSpeech.QUEUE_FLUSH,
                                            utteranceParams);
                                else
                                    tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber,
                                            TextToSpeech.QUEUE_FLUSH,
                                            utteranceParams);
                            }
                        }
                    };
                    delayInMillis = 6000;
                } else {
                    Log.i("checkTimes", "onUtteranceCompleted: repeat handle" + repeatCount);
                    // Same checks and wording as the delayed runnable above; only the delay
                    // differs.
                    myRunnable = new Runnable() {
                        @Override
                        public void run() {

                            HashMap<String, String> utteranceParams;

                            if (prefs.getBoolean("smscontent", false)) {

                                if (senderNumber != null && senderNumber.length() > 0) {

                                    if (messageBody != null && messageBody.length() > 0) {

                                        utteranceParams = new HashMap<>();
                                        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringIdDouble");

                                        if (PhoneNumberUtils.isGlobalPhoneNumber(senderNumber))
                                            tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber.replace("", " ")
                                                            + " and message is " + messageBody,
                                                    TextToSpeech.QUEUE_FLUSH, utteranceParams);
                                        else
                                            tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber
                                                            + " and message is " + messageBody,
                                                    TextToSpeech.QUEUE_FLUSH, utteranceParams);
                                    }
                                }

                            } else if (senderNumber != null && senderNumber.length() > 0) {


                                Log.i("numberCheck", "getContactName: while outtttt");
                                utteranceParams = new HashMap<>();
                                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

                                if (PhoneNumberUtils.isGlobalPhoneNumber(senderNumber))
                                    tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber.replace("", " "),
                                            TextToSpeech.QUEUE_FLUSH,
                                            utteranceParams);
                                else
                                    tts.speak(prefs.getString("prefixTextSms", "") + "You have a message from " + senderNumber,
                                            TextToSpeech.QUEUE_FLUSH,
                                            utteranceParams);
                            }
                        }
                    };
                    delayInMillis = 3000;
                }
                handler.postDelayed(myRunnable, delayInMillis);

            } else {
                Log.i("inUttorance", "onUtteranceCompleted: stopppp else inmsideee");
                // The repeats are used up: every counter and flag is reset so the next
                // notification starts fresh, then the engine is released and the ringer mode and
                // volume are restored, as in the stop branch.
                stopOnComplete = true;
                repeatCount = 0;
                notificationCount = 0;
                repeatLimit = 0;
                senderNumber = null;
                messageBody = null;
                try {
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }
                    if (audioManager != null) {
                        audioManager.setRingerMode(savedRingerMode);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
