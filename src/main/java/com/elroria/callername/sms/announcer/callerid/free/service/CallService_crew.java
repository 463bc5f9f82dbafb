/*
 * Runs the incoming-call announcer as a foreground service that speaks the caller's contact name
 * or number and can blink the camera flash. onCreate saves the ringer mode and music volume,
 * builds the TextToSpeech engine and registers a screen-off receiver. A start intent whose action
 * contains mainServ calls beginAnnouncing, which posts repeatRunnable and may start FlashBlinker.
 * repeatRunnable passes IncomingCallReceiver_crew's number to announceCaller, which queries
 * contacts and speaks. A stopServ action or the screen turning off stops the service, and
 * onDestroy restores the volume and releases everything; the camera and flash state are static,
 * shared with the blinker thread.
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
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.RemoteViews;

import com.elroria.callername.sms.announcer.callerid.free.R;
import app.contact.loader.PhoneNumberChecker;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;
import com.elroria.callername.sms.announcer.callerid.free.receiver.IncomingCallReceiver_crew;
import app.service.TtsInitListener;
import app.service.UtteranceVolumeListener;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class CallService_crew extends Service implements TextToSpeech.OnUtteranceCompletedListener {

    // FLASH UTILES
    public static Camera camera;
    /**
     * Torch state as last set by FlashBlinker; each toggle flips it, and being static it carries
     * over between service instances.
     */
    public static boolean flashOn = false;
    public static Camera.Parameters cameraParams;
    // VARIABLES
    public static boolean running = true;
    public static boolean isAnnouncing = false;
    public static String number;
    /**
     * Created once by openFlashlight and kept static, so later calls reuse the same lock.
     */
    public static PowerManager.WakeLock wakeLock;
    public BroadcastReceiver screenOffReceiver;
    public int ringerModeSaved;
    public int repeatDelay = 3500;
    public boolean active = true;
    /**
     * Guards beginAnnouncing so a second mainServ intent to the same instance posts no second
     * runnable or flash thread.
     */
    public boolean notStarted = true;
    public boolean repeatEnabled = true;
    public PhoneNumberChecker phoneNumberChecker;
    public int announceVolume;
    public boolean announcing = false;
    public String callerName;
    public String callerNumber;
    public SharedPreferences prefs;
    /**
     * Music volume captured in onCreate and written back in onDestroy.
     */
    public int savedVolume;
    public TextToSpeech tts;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public AudioManager audioManager;
    public Notification notification;
    public Handler handler;

    /**
     * Maps a language code to a Locale in two steps, first code to an index and then index to a
     * Locale. Codes not listed, us included, get index 65535 and so Locale.US. For example de
     * gives 5 and Locale.GERMANY; indexes 2 and 3 are never produced.
     */
    public static Locale toLocale(CallService_crew callService_crew, String langCode) {

        char localeIndex;
        Locale res;
        switch (langCode) {
            case "hi":
                localeIndex = 0;
                break;
            case "ur":
                localeIndex = 1;
                break;
            case "fr":
                localeIndex = 4;
                break;
            case "de":
                localeIndex = 5;
                break;
            case "it":
                localeIndex = 6;
                break;
            case "pt":
                localeIndex = 7;
                break;
            case "ru":
                localeIndex = 8;
                break;
            case "zh":
                localeIndex = 9;
                break;
            case "ja":
                localeIndex = 10;
                break;
            case "tr":
                localeIndex = 11;
                break;
            default:
                localeIndex = 65535;
                break;
        }
        switch (localeIndex) {
            case 0:
                res = new Locale("hi");
                break;
            case 1:
                res = new Locale("ur");
                break;
            case 4:
                res = Locale.FRANCE;
                break;
            case 5:
                res = Locale.GERMANY;
                break;
            case 6:
                res = Locale.ITALY;
                break;
            case 7:
                res = new Locale("pt");
                break;
            case 8:
                res = new Locale("ru");
                break;
            case 9:
                res = Locale.CHINA;
                break;
            case 10:
                res = Locale.JAPAN;
                break;
            case 11:
                res = new Locale("tr");

                break;
            default:
                res = Locale.US;
                break;
        }
        return res;
    }

    /**
     * Opens the camera into the static camera field and starts a preview so FlashBlinker can
     * switch the torch through camera parameters. Camera.open returns null when there is no
     * back-facing camera; the calls that follow then throw, and FlashBlinker's catch handles that.
     */
    public static void openFlashlight(CallService_crew callService_crew) {

        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) callService_crew.getSystemService(Context.POWER_SERVICE);
            if (mgr != null) {
                wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myApp:NotifFlashlight");
            }
        }

        camera = Camera.open();
        try {
            // SurfaceTexture(0) gives the preview a target so startPreview can run.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O the service goes foreground on the shared CHANNEL_ID channel with a
        // custom layout. Tapping the notification brings MainActivity forward and clears
        // activities above it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews collapsedView = new RemoteViews(getPackageName(),
                    R.layout.layout_callservice);
            this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            this.notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH);
            this.notificationManager.createNotificationChannel(mChannel);
            this.notificationBuilder.setOngoing(true);
            this.notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            this.notificationBuilder.setContentTitle("Announcer running");
            this.notificationBuilder.setAutoCancel(false);
            this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_IMMUTABLE));
            this.notificationBuilder.setOnlyAlertOnce(true);
            this.notificationBuilder.setCustomContentView(collapsedView);
            this.notificationBuilder.build();
            this.notification = this.notificationBuilder.build();
            startForeground(414, this.notification);
        }
        try {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            prefs = getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
            phoneNumberChecker = new PhoneNumberChecker(CallService_crew.this);

            if (audioManager != null) {
                ringerModeSaved = audioManager.getRingerMode();
                // Integer division: a maximum of 15 gives 15 / 2 + 2 = 9.
                announceVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) + 2;
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CallServiceTesting", "initialAnnounce");
        try {
            // The engine is built in onCreate, before onStartCommand handles any intent; its init
            // and progress callbacks go to the two helper listener classes, which are given this
            // service.
            tts = new TextToSpeech(CallService_crew.this, new TtsInitListener(CallService_crew.this));
            tts.setOnUtteranceProgressListener(new UtteranceVolumeListener(CallService_crew.this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Turning the screen off ends the service; see ScreenOffReceiver.
            screenOffReceiver = new ScreenOffReceiver();
            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, screenStateFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // repeatDelay becomes 6500 ms with AnnounceDelay on, otherwise 3500 ms.
        if (prefs.getBoolean("AnnounceDelay", false)) {
            repeatDelay = 6500;
        } else {
            repeatDelay = 3500;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                if (intent.getAction() != null) {
                    // Uses contains, not equals, so any action with mainServ inside it starts
                    // announcing, while only an exact stopServ stops the service.
                    if (intent.getAction().contains("mainServ")) {
                        beginAnnouncing();
                    } else if (intent.getAction().equals("stopServ")) {
                        stopSelf();
                    }

                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // After being killed the service is not recreated for a call that has already passed.
        return START_NOT_STICKY;
    }

    /**
     * Acts at most once per instance because of notStarted. With the call preference on, which
     * defaults to true, it posts repeatRunnable 10 ms later on a Handler bound to the calling
     * thread's looper. It also starts FlashBlinker when flashAlertCaller is on; exceptions are
     * printed and swallowed.
     */
    public void beginAnnouncing() {

        try {
            if (notStarted) {
                notStarted = false;
                Log.d("CallServiceTesting", "Yes");
                if (prefs.getBoolean("call", true)) {
                    try {
                        handler = new Handler();
                        handler.postDelayed(repeatRunnable, 10L);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (prefs.getBoolean("flashAlertCaller", false)) {
                            new FlashBlinker().start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing active makes a running FlashBlinker skip its remaining toggles and sleeps. The
     * camera and the callback-and-receiver pair are released in their own try blocks, so a failure
     * in either still lets the engine be stopped and shut down.
     */
    @Override
    public void onDestroy() {
        try {
            Log.i("inRepeat", "run: destroyyyyy");
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            Log.i("servDestroy", "onDestroy: destroyed ");
            active = false;
            try {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (handler != null && repeatRunnable != null) {
                    handler.removeCallbacks(repeatRunnable);
                }
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {

    }

    /**
     * Looks up the number in contacts and speaks either prefixText, the name and the is-calling
     * text, or prefixText, the unknown-number text, the number and the is-calling text. Speech
     * happens only below Android P, and the local callerName and the parameter hide the fields of
     * the same names, so neither field changes here.
     */
    public void announceCaller(String callerNumber) {


        String callerName = null;
        Log.d("CallServiceTesting", "getContactName: unknownnnn " + callerNumber);
        // A null number becomes N.A, which is then looked up and can be spoken as the number.
        if (callerNumber == null) {
            callerNumber = "N.A";
        }
        try {
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(callerNumber));
            Cursor cursor = CallService_crew.this.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                // Each matching row speaks with QUEUE_FLUSH, so every row's text replaces the
                // previous one and the last row's text is the one left to play. Speech inside this
                // loop also requires IncomingCallReceiver_crew.shouldAnnounce.
                while (cursor.moveToNext()) {
                    callerName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    // When running is false the service is stopped instead of speaking, once for
                    // each row.
                    if (!running) {
                        stopSelf();
                    } else if (callerName != null && callerName.length() > 0) {
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                                && IncomingCallReceiver_crew.shouldAnnounce) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                            tts.speak(
                                    prefs.getString("prefixText", "") + callerName + getResources().getString(R.string.txtiscalling),
                                    TextToSpeech.QUEUE_FLUSH, hashMap);
                        }
                    } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                            && IncomingCallReceiver_crew.shouldAnnounce) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                        tts.speak(prefs.getString("prefixText", "") + getResources().getString(R.string.txtunknownnumber) + callerNumber +
                                getResources().getString(R.string.txtiscalling),
                                TextToSpeech.QUEUE_FLUSH, hashMap);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no row left a name: no match, a null name on the last row, or a failed
        // query. For example 5550100 with no contact leaves callerName null and speaks prefixText,
        // the unknown-number text, 5550100 and the is-calling text. This path does not check
        // shouldAnnounce.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                && callerNumber.length() > 0 && callerName == null) {
            if (!running) {
                stopSelf();
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                tts.speak(prefs.getString("prefixText", "") + getResources().getString(R.string.txtunknownnumber) + callerNumber +
                        getResources().getString(R.string.txtiscalling),
                        TextToSpeech.QUEUE_FLUSH, hashMap);
            }
        }

    }

    /**
     * Registered only for ACTION_SCREEN_OFF in onCreate. It stops any speech in progress and then
     * the service, whose onDestroy restores the volume and releases the camera and engine.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (CallService_crew.this.tts != null && CallService_crew.this.tts.isSpeaking()) {
                    try {
                        CallService_crew.this.tts.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stopSelf();
            }
        }
    }

    /**
     * Runs on its own thread so its sleeps do not block the thread that started it.
     */
    public class FlashBlinker extends Thread {


        public int blinkCount = 20;
        public int blinkDelayMs = 300;

        @Override
        public void run() {
            try {
                CallService_crew.openFlashlight(CallService_crew.this);
                // 20 × 2 = 40 steps, each flipping the torch, give 20 on-off cycles with 300 ms
                // between steps and no sleep after the last, about 39 × 300 = 11.7 s. The even
                // step count leaves flashOn as it began. Once active is false, the remaining steps
                // neither toggle nor sleep, so the loop ends at once.
                for (int i =  (blinkCount * 2); i > 0; i--) {
                    if (active) {
                        if (CallService_crew.camera != null) {
                            CallService_crew.cameraParams = camera.getParameters();
                            // Parameters are read fresh on every step, and the mode is set
                            // opposite to flashOn: torch when off, off when on.
                            cameraParams.setFlashMode(flashOn ? "off" : "torch");
                            camera.setParameters(cameraParams);
                            CallService_crew.flashOn = !flashOn;
                        }
                        if (i != 1) {
                            Thread.sleep((long) this.blinkDelayMs);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also runs after a failed open or toggle, so the camera is not left open.
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted by beginAnnouncing. It does nothing on Android P or later or when repeatEnabled is
     * false, and returns without speaking when IncomingCallReceiver_crew holds no number.
     */
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Once AnnounceRepeat turns repeatEnabled off, later runs of this runnable do nothing.
            if (CallService_crew.this.repeatEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                StringBuilder sb = new StringBuilder();
                sb.append("run: YESSSSSSS");
                sb.append(IncomingCallReceiver_crew.incomingNumber);
                Log.i("inRepeat", sb.toString());
                // The two branches differ only in the value stored into repeatEnabled; a null
                // number returns either way.
                if (CallService_crew.this.prefs.getBoolean("AnnounceRepeat", true)) {
                    CallService_crew.this.repeatEnabled = true;
                    if (IncomingCallReceiver_crew.incomingNumber == null) {
                        return;
                    }
                } else {
                    CallService_crew.this.repeatEnabled = false;
                    if (IncomingCallReceiver_crew.incomingNumber == null) {
                        return;
                    }
                }
                CallService_crew.this.announceCaller(IncomingCallReceiver_crew.incomingNumber);
            }
        }
    };
}
