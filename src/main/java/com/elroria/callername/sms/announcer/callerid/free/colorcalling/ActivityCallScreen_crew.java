/*
 * Shows a full-screen incoming-call screen over the lock screen. It displays the caller's number
 * and name, a contact photo, and an animated or still background chosen per contact, and can speak
 * the caller's name aloud. onCreate reads the number and name from the launching Intent, uses the
 * announcer preferences to decide whether to speak, and starts a TextToSpeech engine whose speak
 * task reschedules itself two seconds after each utterance. Two Lottie buttons answer or end the
 * call: through TelecomManager on Android O and later, and through a media-button event or a
 * reflectively obtained ITelephony before that. The screen closes on a sticky CallScreenEvent with
 * closeScreen set, or on an "avengers" broadcast carrying "finish", and the receiver for that
 * broadcast is live only between onResume and onPause.
 */
package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.android.internal.telephony.ITelephony;
import com.bumptech.glide.Glide;
import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.model.event.CallScreenEvent;
import com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingService_crew;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import app.contact.loader.PhoneNumberChecker;
import app.contact.media.ColorCallingContact;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityCallScreen_crew extends AppCompatActivity {
    /**
     * Created in onCreate when a KeyguardManager is available. It is disabled there only if the
     * device is locked, and re-enabled in onDestroy, so both steps have to stay paired.
     */
    public KeyguardManager.KeyguardLock keyguardLock;
    public KeyguardManager keyguardManager;
    public DraweeController mediaController;
    public String callingNumber;
    public String callingName;
    public SimpleDraweeView dancingImage;
    public ImageView customImage, userImage;
    public File imageFile;
    public PhoneNumberChecker contactLoader;
    public AudioManager audioManager;
    public TextToSpeech tts;
    /**
     * Created in onCreate whether or not announcing is enabled. speakRunnable is assigned only
     * inside the announcer block, so it stays null when announcing is off.
     */
    public Handler ttsHandler;
    public Runnable speakRunnable;
    public TelephonyManager telephonyManager;
    public LottieAnimationView acceptAnim, endAnim;
    public SharedPreferences announcerPrefs, colorPrefs;
    public TextView callingNumberView, callingNameView;
    public RelativeLayout userDataLayout;
    /**
     * Set by the records observer when a stored contact number matches. It is never reset, so once
     * true it stays true for later list emissions, and the default background is then skipped.
     */
    public boolean contactFound;
    /**
     * Decided once in onCreate from the "AnnouncerList" mode. When it is false, the first
     * scheduled run of speakRunnable speaks nothing, so no onDone arrives and no further runs are
     * posted.
     */
    public boolean shouldSpeak = false;
    public Handler mainHandler;
    public TelecomManager telecomManager;
    /**
     * Stays null if the reflective lookup in onCreate fails. A null value makes the pre-O answer
     * and end branches do nothing.
     */
    public ITelephony telephony = null;

    /**
     * Maps a two-letter code from the "speakingLocale" preference to a Locale, and any unlisted
     * code, including the default "us", yields Locale.US. Example: "fr" gives Locale.FRANCE, while
     * "es" gives Locale.US. A null code would make the string switch throw NullPointerException,
     * so the caller checks for null before calling. callScreen is only null-checked and not
     * otherwise used.
     */
    public static Locale toLocale(ActivityCallScreen_crew callScreen, String localeCode) {
        Objects.requireNonNull(callScreen);
        switch (localeCode) {
            case "de":
                return Locale.GERMANY;
            case "fr":
                return Locale.FRANCE;
            case "hi":
                return new Locale("hi");
            case "it":
                return Locale.ITALY;
            case "ja":
                return Locale.JAPAN;
            case "pt":
                return new Locale("pt");
            case "ru":
                return new Locale("ru");
            case "tr":
                return new Locale("tr");
            case "ur":
                return new Locale("ur");
            case "zh":
                return Locale.CHINA;
            default:
                return Locale.US;
        }
    }

    /**
     * speakRunnable reads callingNameView when it runs, and the view is assigned later in this
     * method. The first run comes from the engine's init callback with a two second delay, after
     * this method has finished assigning the views.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_call_screen);
        this.keyguardManager = (KeyguardManager) getSystemService("keyguard");
        if (keyguardManager != null) {
            keyguardLock = keyguardManager.newKeyguardLock("App");
        }

        Log.d("EventListenersApp" , "Custom Activity Started");

        Window window = getWindow();
        if (window != null) {
            // On O and later a dismiss request is made without a callback. Below O_MR1 the window
            // flags are used instead of the activity-level setters, which exist only from O_MR1.
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
            if (keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(6816896);
            }
        }

        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        Intent intent = getIntent();
        // Lookups and matching use the number processed by AppUtils.toStoredNumber, while the number text view
        // shows the raw extra. A null result becomes "..." so later string calls do not fail.
        callingNumber = AppUtils.toStoredNumber(intent.getStringExtra("callingNumber"), this);
        if (callingNumber == null) {
            callingNumber = "...";
        }
        // Because of this fallback callingName is never null afterwards. Only an empty extra
        // reaches the "Unknown Number" text set further down.
        callingName = intent.getStringExtra("callingName");
        if (callingName == null) {
            callingName = "Unknown";
        }
        ttsHandler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        contactLoader = new PhoneNumberChecker(this);
        announcerPrefs = getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        colorPrefs = getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
        // All announcer setup runs only when this preference is on. When it is off, tts and
        // speakRunnable stay null and shouldSpeak stays false, which is why later cleanup checks
        // both preference and nulls.
        if (announcerPrefs.getBoolean("isEnableCallAnnouncer", false)) {
            // AnnouncerList selects who is announced: 0 announces every caller, 1 announces only
            // numbers the loader accepts through isAnnouncerNumber, and 2 announces only numbers
            // not saved in the device contacts. Any other value leaves shouldSpeak false.
            int announcerMode = announcerPrefs.getInt("AnnouncerList", 0);
            if (announcerMode != 0) {
                if (announcerMode != 1) {
                    if (announcerMode == 2) {
                        Log.i("contactExists", "contactExists: 2");
                        // Without READ_CONTACTS permission, inContacts is false and is copied
                        // straight into shouldSpeak. Mode 2 therefore stays silent instead of
                        // announcing every caller.
                        boolean inContacts = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                        if (inContacts) {
                            Cursor cursor = null;
                            try {
                                String encode = Uri.encode(callingNumber);
                                // Any returned row counts as a saved contact. A thrown Exception
                                // is treated as not found, so in that case the caller is
                                // announced.
                                cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encode), new String[]{"_id", "number", "display_name"}, null, null, null);
                                if (cursor == null || !cursor.moveToFirst()) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    Log.i("contactExists", "contactExists: false");
                                    inContacts = false;
                                } else {
                                    Log.i("contactExists", "contactExists: true");
                                    cursor.close();
                                    inContacts = true;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                if (cursor != null) {
                                    cursor.close();
                                }
                                Log.i("contactExists", "contactExists: false");
                                inContacts = false;
                            } catch (Throwable th) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                throw th;
                            }
                            if (inContacts) {
                                this.shouldSpeak = false;
                            } else {
                                this.shouldSpeak = true;
                            }
                        } else {
                            this.shouldSpeak = inContacts;
                        }
                    }
                } else {
                    Log.d("contactExists", "contactExists: 1 : " + callingNumber);
                    // callingNumber cannot be null here because of the "..." fallback, so the
                    // loader check always runs, and it receives the processed number rather than
                    // the raw extra.
                    if (this.callingNumber == null || !contactLoader.isAnnouncerNumber(this.callingNumber)) {
                        Log.d("contactExists", "contactExists: " + this.shouldSpeak);
                    } else {
                        this.shouldSpeak = true;
                    }
                }
            } else {
                this.shouldSpeak = true;
            }
            // Initialisation is asynchronous. On success the language comes from "speakingLocale"
            // (default "us", which maps to Locale.US). Unless that language is missing or
            // unsupported, the first announcement is posted two seconds later. A failed
            // initialisation only logs, so nothing is spoken for this call.
            TextToSpeech textToSpeech = new TextToSpeech(this, status -> {
                int language;
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (this.announcerPrefs.getString("speakingLocale", "us") != null) {
                            String localeCode = this.announcerPrefs.getString("speakingLocale", "us");
                            if (localeCode != null) {
                                language = this.tts.setLanguage(toLocale(this, localeCode));
                            } else {
                                language = this.tts.setLanguage(Locale.US);
                            }
                        } else {
                            language = this.tts.setLanguage(Locale.US);
                        }
                        // With missing or unsupported language data nothing is posted, so there is
                        // no announcement at all.
                        if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.d("TTS", "This Language is not supported");
                        } else {
                            this.ttsHandler.postDelayed(this.speakRunnable, 2000);
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                } else {
                    Log.d("TTS", "Initilization Failed!");
                }
            });
            this.tts = textToSpeech;
            // onDone reposts speakRunnable, so each finished utterance leads to another two
            // seconds later. The cycle ends only when onPause or stopReceiver removes the
            // callbacks and shuts the engine down.
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override // android.speech.tts.UtteranceProgressListener
                public void onStart(String str) {
                    Log.d("TextToSpeechTesting", "On Start");
                }

                @Override // android.speech.tts.UtteranceProgressListener
                public void onError(String str) {
                    Log.d("TextToSpeechTesting", "On Error");
                }

                @Override // android.speech.tts.UtteranceProgressListener
                public void onDone(String str) {
                    ActivityCallScreen_crew.this.ttsHandler.postDelayed(ActivityCallScreen_crew.this.speakRunnable, 2000);
                }
            });
            // Chooses by ringer mode: normal (2) always speaks, vibrate (1) speaks only with
            // "AnnouncewhileVibrateMode", and silent (0) speaks only with
            // "AnnouncewhileSilentMode". The spoken text is prefixText, then the current name view
            // text, then R.string.txtiscalling, joined with no added spaces. Example: prefix
            // "Attention, " and name "Anna" give "Attention, Anna" followed by that string.
            this.speakRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("TestingTTSService", "should Speak : " + ActivityCallScreen_crew.this.shouldSpeak);
                    if (ActivityCallScreen_crew.this.shouldSpeak) {
                        int ringerMode = ActivityCallScreen_crew.this.audioManager.getRingerMode();
                        if (ringerMode != 0) {
                            if (ringerMode != 1) {
                                if (ringerMode == 2) {
                                    Log.d("TestingTTSService", "Normal");
                                    // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so anything still
                                    // queued is dropped before this text is spoken.
                                    ActivityCallScreen_crew.this.tts.speak(new StringBuilder().append(ActivityCallScreen_crew.this.announcerPrefs.getString("prefixText", "")).append(ActivityCallScreen_crew.this.callingNameView.getText().toString()).append(ActivityCallScreen_crew.this.getString(R.string.txtiscalling)).toString(), 0, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                    return;
                                }
                                return;
                            }
                            Log.d("TestingTTSService", "Vibrate : " + ActivityCallScreen_crew.this.announcerPrefs.getBoolean("AnnouncewhileVibrateMode", false));
                            if (ActivityCallScreen_crew.this.announcerPrefs.getBoolean("AnnouncewhileVibrateMode", false)) {
                                ActivityCallScreen_crew.this.tts.speak(new StringBuilder().append(ActivityCallScreen_crew.this.announcerPrefs.getString("prefixText", "")).append(ActivityCallScreen_crew.this.callingNameView.getText().toString()).append(ActivityCallScreen_crew.this.getString(R.string.txtiscalling)).toString(), 0, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                return;
                            }
                            return;
                        }
                        Log.d("TestingTTSService", "Silent : " + ActivityCallScreen_crew.this.announcerPrefs.getBoolean("AnnouncewhileSilentMode", false));
                        if (ActivityCallScreen_crew.this.announcerPrefs.getBoolean("AnnouncewhileSilentMode", false)) {
                            ActivityCallScreen_crew.this.tts.speak(new StringBuilder().append(ActivityCallScreen_crew.this.announcerPrefs.getString("prefixText", "")).append(ActivityCallScreen_crew.this.callingNameView.getText().toString()).append(ActivityCallScreen_crew.this.getString(R.string.txtiscalling)).toString(), 0, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                        }
                    }
                }
            };
        }
        RelativeLayout relativeLayout = findViewById(R.id.mainCallLayout);
        this.userImage = findViewById(R.id.userImage);
        this.mainHandler = new Handler();
        this.callingNumberView = findViewById(R.id.callingNumber);
        this.callingNameView = findViewById(R.id.callingName);
        // Raises the name, number and user data views above their siblings in the layout so the
        // background images do not cover them.
        this.callingNameView.bringToFront();
        this.callingNumberView.bringToFront();
        this.userDataLayout = findViewById(R.id.userDataRel);
        this.userDataLayout.bringToFront();
        this.dancingImage = findViewById(R.id.dancingImage);
        this.customImage = findViewById(R.id.customImage);
        try {
            // Only acts when the device is locked. On O and later a dismiss request is made with a
            // callback whose overrides just call super, and then the KeyguardLock is disabled on
            // every version. A null keyguardManager throws here and is caught.
            if (this.keyguardManager.isKeyguardLocked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissError() {
                            super.onDismissError();
                        }

                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissSucceeded() {
                            super.onDismissSucceeded();
                        }

                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissCancelled() {
                            super.onDismissCancelled();
                        }
                    });
                }
                keyguardLock.disableKeyguard();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        if (getIntent() != null) {
            Log.d("valuesTesting1", "" + getIntent().getStringExtra("callingNumber"));
            Log.d("valuesTesting1", "" + getIntent().getStringExtra("callingName"));
        }
        // The text views, photo and background observer are set up only when the intent carries a
        // number extra. Otherwise they keep their layout defaults.
        if (!(getIntent() == null || getIntent().getStringExtra("callingNumber") == null)) {
            this.callingNumberView.setText(getIntent().getStringExtra("callingNumber"));
            try {
                // loadContactPhoto runs twice, once for the null test and once for the image, and
                // each call does its own lookup. Both calls use the processed number.
                if (loadContactPhoto(this, callingNumber) != null) {
                    this.userImage.setImageBitmap(loadContactPhoto(this, callingNumber));
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            if (this.callingName == null || this.callingName.length() <= 0) {
                this.callingNameView.setText("Unknown Number");
            } else {
                this.callingNameView.setText(this.callingName);
            }

            // Runs on each emission of the loader's LiveData while this activity is at least
            // started. A matching stored number picks that contact's background. With no match,
            // the "allContactsActive" preference chooses between the stored global screen and the
            // built-in gifnumber1 animation.
            contactLoader.records.observe(this, new Observer() {
                @Override
                public void onChanged(Object obj) {
                    List<ColorCallingContact> list = (List<ColorCallingContact>) obj;
                    if (list != null) {
                        try {
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Spaces are stripped on both sides, so "+1 555 0100" matches
                                    // "+15550100", while other formatting such as dashes still
                                    // counts as a difference. The loop does not stop at a match,
                                    // so the last matching entry decides the background.
                                    if (callingNumber.replace(" ", "").equals(list.get(i).contactNumber.replace(" ", ""))) {
                                        // Built-in resource themes and names ending in ".gif" or
                                        // ".GIF" go to the animated Fresco view. Every other file
                                        // is loaded as a still image with Glide.
                                        if (list.get(i).gifPath.contains("android.resource://") || (list.get(i).gifName.endsWith(".gif")) || (list.get(i).gifName.endsWith(".GIF"))) {
                                            dancingImage.setVisibility(View.VISIBLE);
                                            customImage.setVisibility(View.GONE);
                                            if (list.get(i).gifPath.contains("android.resource://")) {
                                                dancingImage.setVisibility(View.VISIBLE);
                                                customImage.setVisibility(View.GONE);
                                                // Resource themes are addressed by name without
                                                // extension. For example, a gifPath ending in
                                                // "/drawable/" with gifName "wave.gif" gives a URI
                                                // ending in "/drawable/wave". Only the lowercase
                                                // ".gif" is removed.
                                                mediaController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(list.get(i).gifPath + list.get(i).gifName.replace(".gif", ""))).setAutoPlayAnimations(true).build();
                                                dancingImage.setController(mediaController);
                                            } else {
                                                dancingImage.setVisibility(View.VISIBLE);
                                                customImage.setVisibility(View.GONE);
                                                // gifPath is treated as a directory and gifName as a
                                                // file inside it.
                                                imageFile = new File(list.get(i).gifPath, list.get(i).gifName);
                                                mediaController = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(imageFile)).setAutoPlayAnimations(true).build();
                                                dancingImage.setController(mediaController);
                                            }
                                        } else {
                                            imageFile = new File(list.get(i).gifPath, list.get(i).gifName);
                                            customImage.setVisibility(View.VISIBLE);
                                            dancingImage.setVisibility(View.GONE);
                                            Glide.with(ActivityCallScreen_crew.this).load(Uri.fromFile(imageFile)).into(customImage);
                                        }
                                        contactFound = true;
                                    }
                                }
                            }
                            // The global or built-in background is used only when no entry
                            // matched, and because contactFound is never reset, only until the
                            // first match.
                            if (!contactFound) {
                                if (colorPrefs.getBoolean("allContactsActive", false)) {
                                    // callScreenPath defaults to the app's drawable resource
                                    // prefix, so with nothing stored the URI becomes that prefix
                                    // plus "gifnumber1". This branch leaves the view visibilities
                                    // as they are.
                                    if (colorPrefs.getString("callScreenPath", "android.resource://" + ActivityCallScreen_crew.this.getPackageName() + "/drawable/").contains("android.resource://")) {
                                        Log.d("colorCallingTesting", "inside callpath");
                                        mediaController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(colorPrefs.getString("callScreenPath", "android.resource://" + ActivityCallScreen_crew.this.getPackageName() + "/drawable/") + colorPrefs.getString("callScreenName", "gifnumber1"))).setAutoPlayAnimations(true).build();
                                        dancingImage.setController(mediaController);
                                    } else {
                                        imageFile = new File(colorPrefs.getString("callScreenPath", "android.resource://" + ActivityCallScreen_crew.this.getPackageName() + "/drawable/"), colorPrefs.getString("callScreenName", "gifnumber1"));
                                        // A stored file screen is animated with Fresco when its
                                        // name ends in ".gif" or ".GIF", and otherwise shown as a
                                        // still image through Glide.
                                        if ((colorPrefs.getString("callScreenName", "gifnumber1").endsWith(".gif")) || (colorPrefs.getString("callScreenName", "gifnumber1").endsWith(".GIF"))) {
                                            customImage.setVisibility(View.GONE);
                                            dancingImage.setVisibility(View.VISIBLE);
                                            mediaController = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(imageFile)).setAutoPlayAnimations(true).build();
                                            dancingImage.setController(mediaController);
                                        } else {
                                            customImage.setVisibility(View.VISIBLE);
                                            dancingImage.setVisibility(View.GONE);
                                            Glide.with(ActivityCallScreen_crew.this).load(Uri.fromFile(imageFile)).into(customImage);
                                        }
                                    }
                                } else {
                                    // With "allContactsActive" off, unmatched callers always get
                                    // the built-in gifnumber1 animation.
                                    customImage.setVisibility(View.GONE);
                                    dancingImage.setVisibility(View.VISIBLE);
                                    mediaController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("android.resource://" + ActivityCallScreen_crew.this.getPackageName() + "/drawable/gifnumber1")).setAutoPlayAnimations(true).build();
                                    dancingImage.setController(mediaController);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        acceptAnim = findViewById(R.id.anim_call_start);
        endAnim = findViewById(R.id.anim_call_end);

        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Reflective access to ITelephony, used to end or answer calls on older releases
        try {
            Class clazz = null;
            Method method = null;
            // Looks up getITelephony on the runtime class of the TelephonyManager instance and
            // calls it after making it accessible. Any failure along the way is caught and leaves
            // telephony null.
            if (telephonyManager != null) {
                clazz = Class.forName(telephonyManager.getClass().getName());

            }
            if (clazz != null) {
                method = clazz.getDeclaredMethod("getITelephony");
            }

            if (method != null) {
                method.setAccessible(true);
            }
            if (method != null) {
                this.telephony = (ITelephony) method.invoke(this.telephonyManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        acceptAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("GSMSTATUS", "Call Accept Clicked");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Without ANSWER_PHONE_CALLS this tap only requests the permission, with
                    // request code 2, and the call is not answered on this tap.
                    if (ContextCompat.checkSelfPermission(ActivityCallScreen_crew.this, android.Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{"android.permission.ANSWER_PHONE_CALLS"}, 2);

                    } else {
                        // The screen closes right after the answer request. No result is checked
                        // because acceptRingingCall returns nothing.
                        telecomManager.acceptRingingCall();
                        finish();
                    }

                } else if (telephony != null) {
                    MediaSessionManager mediaSessionManager;
                    List<MediaController> controllers;
                    mediaSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(MEDIA_SESSION_SERVICE);
                    controllers = null;
                    try {
                        if (mediaSessionManager != null) {
                            controllers = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), NotificationListenerService.class));
                        }
                        if (controllers != null) {
                            for (MediaController mediaController : controllers) {
                                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                                    mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                                    return;
                                }
                            }
                        }
                    } catch (SecurityException e) {
                        Log.i("nhin", "sendHeadsetHookLollipop:fhgh " + e.toString());
                        finish();
                    }
                }
            }


        });

        endAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("GSMSTATUS", "Call Ended Clicked");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Ending a call also requires ANSWER_PHONE_CALLS. When it is missing, the tap
                    // only requests it.
                    if (ContextCompat.checkSelfPermission(ActivityCallScreen_crew.this, android.Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{"android.permission.ANSWER_PHONE_CALLS"}, 2);

                    } else {
                        boolean isCallEnded = false;

                        // TelecomManager.endCall exists only from P onward. On O and O_MR1
                        // isCallEnded stays false, so the screen stays open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            isCallEnded = telecomManager.endCall();
                        }

                        Log.d("GSMSTATUS", "Call Ended :" + isCallEnded);

                        // finish runs only when ending succeeded, so after a failed attempt the
                        // buttons remain usable.
                        if (isCallEnded) {
                            finish();
                        }

                    }
                } else if (telephony != null) {
                    // Before O the call is ended through the reflective ITelephony. An exception
                    // is printed and the screen stays open.
                    try {
                        telephony.endCall();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Restores the keyguard that onCreate disabled, if a lock was created.
        KeyguardManager.KeyguardLock keyguardLock = this.keyguardLock;
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }

        // Drops a finishRunnable still pending from stopReceiver so it does not run after
        // destruction.
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacks(this.finishRunnable);
        }

        // Scans the running services for ColorCallingService_crew and stops it only if it is
        // listed. From Android O onward getRunningServices reports only the caller's own services,
        // which is enough for this check.
        Iterator<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        boolean serviceRunning = false;
        while (true) {
            if (!runningServices.hasNext()) {
                break;
            } else if (ColorCallingService_crew.class.getName().equals(runningServices.next().service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (serviceRunning) {
            stopService(new Intent(this, ColorCallingService_crew.class));
        }

        Log.d("EventListenersApp", "Custom Activity Destroyed");

        // Clears the caller strings before the superclass teardown.
        this.callingName = "";
        this.callingNumber = "";
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, a CallScreenEvent with closeScreen set posted before
     * onStart registers is still delivered on registration and closes the screen at once. Other
     * or null events are only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CallScreenEvent event) {
        // Any exception thrown while handling the event, including from finish, is only printed.
        try {
            if (event == null || !event.closeScreen) {
                if (event != null) {
                    Log.i("checkHook", "onEvent:eventtttt " + event.closeScreen);
                }
            } else {
                Log.i("checkHook", "onEvent:eventtttt " + event.closeScreen);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on the call screen
    }

    /**
     * Registering the same subscriber twice makes EventBus throw, so an already registered
     * activity is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registers this activity with the default EventBus unless it already is
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Clears sticky events and unregisters this activity from the default EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Every sticky event on the default bus is cleared, not only CallScreenEvent events, so
            // events other subscribers rely on are lost too.
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Registered for the "avengers" action in onResume, and it acts only when the "flashAven"
     * extra equals "finish". Speech is stopped first, then finishRunnable closes the screen 200 ms
     * later through mainHandler.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null) {
                String action = intent.getStringExtra("flashAven");
                if (action != null && action.equals("finish")) {
                    // The preference is read again when the broadcast arrives, and tts and
                    // ttsHandler are null-checked in case the engine was never created.
                    if (announcerPrefs.getBoolean("isEnableCallAnnouncer", false)) {
                        if (ActivityCallScreen_crew.this.tts != null) {
                            tts.stop();
                            tts.shutdown();
                        }
                        if (ActivityCallScreen_crew.this.ttsHandler != null) {
                            ttsHandler.removeCallbacks(speakRunnable);
                        }
                    }
                    ActivityCallScreen_crew.this.mainHandler.postDelayed(finishRunnable, 200);
                }
            }
        }
    };

    /**
     * Kept as a field so that onDestroy can remove the same instance that stopReceiver posted.
     */
    public final Runnable finishRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            ActivityCallScreen_crew.this.finish();
        }
    };

    @Override
    public void onPause() {
        // Stops and shuts down the engine and removes pending runs. The engine is created only in
        // onCreate, so announcing does not restart after onResume.
        if (announcerPrefs.getBoolean("isEnableCallAnnouncer", false)) {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            if (ttsHandler != null) {
                ttsHandler.removeCallbacks(speakRunnable);
            }
        }
        super.onPause();
        try {
            Log.i("checkApp", "onResume:pauseee ");
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed.
            unregisterReceiver(stopReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("checkApp", "onResume:resumeee ");
        try {
            // Pairs with the unregister in onPause, so finish broadcasts are handled only while
            // the activity is resumed.
            registerReceiver(stopReceiver, new IntentFilter("avengers"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the contact id for phoneNumber through PhoneLookup. When several rows match, the last
     * row's id is used. With no id or no photo stream it returns the decoded ic_icon_user
     * drawable. The query needs READ_CONTACTS, and a SecurityException it throws propagates to the
     * caller, which in onCreate is caught.
     */
    public Bitmap loadContactPhoto(Context context, String phoneNumber) {
        // Get the contact ID from the phone number
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID
        }, null, null, null);

        String id = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_icon_user);
        Log.i("contactId", "retrieveContactPhoto: id==" + id);
        if (id != null) {
            // The id string is parsed into a long to build the contact URI. The photo stream is
            // decoded and then closed, and decodeStream returns null for data it cannot decode.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
            if (input != null) {
                photo = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photo;
    }
}
