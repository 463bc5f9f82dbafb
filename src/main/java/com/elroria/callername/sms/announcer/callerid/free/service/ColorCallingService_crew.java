/*
 * Shows a full-screen incoming-call screen as a system overlay from Android P on, and on older
 * releases passes the caller's number and name to a call screen activity. onStartCommand does all
 * the setup in one pass. It makes the service a foreground service, inflates the overlay, and
 * fills in the name, number and contact photo. It then picks an animated background from the
 * stored color-calling records or the saved preferences, and wires the accept and end buttons.
 * When the announcer is enabled, it decides whether to speak the caller's name through
 * text-to-speech and may start a thread that blinks the flashlight. The static fields
 * windowManager, cameraManager, torchOn and wakeLock are shared by the service, FlashThread and
 * toggleFlashlight, and onDestroy resets them.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

import com.airbnb.lottie.LottieAnimationView;
import com.android.internal.telephony.ITelephony;
import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityCallScreen_crew;
import app.contact.media.ColorCallingContact;
import app.contact.loader.PhoneNumberChecker;
import app.util.AppUtils;
import app.util.LocaleHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * A lifecycle-aware service, so the LiveData of contact records can be observed with the service
 * itself as the lifecycle owner.
 */
public class ColorCallingService_crew extends LifecycleService {
    /**
     * Outer container added to the WindowManager, with callScreenView placed inside it. Every
     * removal path checks that both this and windowManager are non-null and then sets both to
     * null, so the overlay is removed at most once.
     */
    public ViewGroup overlayRoot;
    /**
     * Static, so the accept and end handlers, the delayed stop and onDestroy all see the same
     * instance. Setting it to null after removal makes the later paths skip the removal.
     */
    public static WindowManager windowManager;
    public ViewGroup callScreenView;
    public RelativeLayout userDataLayout;
    public LottieAnimationView acceptAnim, endAnim;
    public PhoneNumberChecker database;
    public TextToSpeech tts;
    public TextView nameText, numberText;
    public ImageView userImage;
    public SharedPreferences prefs;
    public AudioManager audioManager;
    public Bundle ttsParams;
    /**
     * Set by the records observer when a stored color-calling contact matches the caller. While it
     * is true, the default background fallback is skipped.
     */
    public boolean contactMatched;
    /**
     * Static torch state shared with FlashThread and toggleFlashlight. torchOn records the last
     * mode sent to camera "0", so the teardown code knows whether the torch has to be switched
     * off.
     */
    public static CameraManager cameraManager = null;
    public static boolean torchOn= false;
    /**
     * Created lazily by the first FlashThread and reused by later ones, because the field is
     * static.
     */
    public static PowerManager.WakeLock wakeLock = null;
    public SharedPreferences colorPrefs;
    public File gifFile;
    public SimpleDraweeView gifView;
    public DraweeController gifController;
    public ImageView customImage;

    public ITelephony telephony;
    public TelephonyManager telephonyManager;
    public TelecomManager telecomManager;
    /**
     * currentNumber holds the normalized number, or "..." when none could be obtained. The overlay
     * shows it, and the contact match and the announcer-list check compare against it.
     */
    public String currentNumber = null, currentName = null;
    public Handler handler;
    /**
     * Posted on handler by the TTS init callback and again after each finished utterance. It is
     * assigned only after the TTS instance has been created.
     */
    public Runnable speakRunnable;
    /**
     * Decided once per start by the AnnouncerList switch and read each time speakRunnable runs.
     */
    public boolean shouldSpeak = false;
    /**
     * Volatile because FlashThread reads it on its own thread while onDestroy clears it on the
     * main thread.
     */
    public volatile boolean serviceActive = true;

    /**
     * Each start reads the extras again. A "start" extra of true builds the call screen (or
     * launches the activity below P); any other start schedules teardown. The superclass supplies
     * the return value.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras must be present. Otherwise, and on a sticky restart with no intent, the screen
        // shows "..." and "Unknown". A null from the normalizing call also falls back to "...".
        if (intent != null && intent.getStringExtra("callingNumber") != null && intent.getStringExtra("callingName") != null) {
            // The raw extra is replaced by the value AppUtils.toStoredNumber returns. The photo
            // lookup and the contacts lookup further down still use the raw extra.
            currentNumber = intent.getStringExtra("callingNumber");
            currentNumber = AppUtils.toStoredNumber(currentNumber, ColorCallingService_crew.this);
            if (currentNumber == null) {
                currentNumber = "...";
            }
            // May be an empty string here. The overlay shows "Unknown Number" for an empty name.
            currentName = intent.getStringExtra("callingName");
        } else {
            currentNumber = "...";
            currentName = "Unknown";
        }
        Log.d("sKTesting","Inside Foreground onStartCommand");
        // Foreground promotion is done only from O on. The channel uses IMPORTANCE_NONE, and the
        // notification is posted under id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "com.myapp.example";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "My Background Service",
                    NotificationManager.IMPORTANCE_NONE);

            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every start. Creating a channel whose ID already exists does not create
            // a second channel.
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.app_icon_small);
            notificationBuilder.setContentTitle("CallerNameAnnouncer");
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            Notification notification = notificationBuilder.build();
            startForeground(2, notification);
        }
            // The overlay is built only from P on. Below P a "start" opens the call screen activity
            // instead, and on every level any other start, or a restart with no intent, tears the
            // service down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || intent == null || !intent.getBooleanExtra("start", false)) {
                // When this is true the intent is non-null, and the enclosing condition then
                // requires P or later, because below P a true start goes to the activity branch.
                if (intent != null && intent.getBooleanExtra("start",false)){
                    Log.d("foregroundTesting","inside foreground starter start");

                    // Inflated with no parent, so the layout root gets its size only when it is
                    // added to overlayRoot below.
                    callScreenView = (RelativeLayout) LayoutInflater.from(ColorCallingService_crew.this).inflate(R.layout.activity_call_screen_foreground, null);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission. Without it,
                    // addView throws, and the catch around it logs the error. No
                    // FLAG_NOT_FOCUSABLE is set, so the overlay can take key focus and overlayRoot
                    // can intercept Back.
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    // The code treats a device with both hardware Back and Home keys as having no
                    // on-screen navigation bar.
                    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                    boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
                    boolean haveNavigationBar = true;
                    if (hasBackKey && hasHomeKey) {
                        haveNavigationBar = false;
                    }
                    // Without hardware keys the overlay also has to cover the navigation bar
                    if (haveNavigationBar) {
                        int screenHeight = windowManager.getDefaultDisplay().getHeight();
                        int actionBarHeight = 0;
                        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            actionBarHeight += getResources().getDimensionPixelSize(resourceId);
                        }
                        screenHeight = screenHeight + actionBarHeight;
                        // The navigation bar height is added from the platform dimension when that
                        // resource exists. For example, a 2000 px display with a 126 px bar gives
                        // 2000 + 126 + 150 = 2276 px.
                        params.height = screenHeight + 150;
                    } else {
                        // With hardware keys only the fixed 150 px margin is added. For example,
                        // 2000 px gives 2200 px.
                        int screenHeight = windowManager.getDefaultDisplay().getHeight();
                        params.height = screenHeight + 150;
                    }
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.TOP;
                    params.x = 0;
                    params.y = 0;

                    // Consumes Back so it cannot dismiss the call screen. Every other key goes
                    // through normal dispatch.
                    overlayRoot = new RelativeLayout(this) {
                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                Log.i("accessiError", " Back Press parent");
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                    };


                    // Supplies the records LiveData observed below and the isAnnouncerNumber check
                    // used for announcer mode 1.
                    database = new PhoneNumberChecker(ColorCallingService_crew.this);
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Announcement settings come from "CallNameAnnouncer". The default call-screen
                    // choice comes from "prefColorCalling".
                    prefs = getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
                    colorPrefs = getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
                    ttsParams = new Bundle();

                    telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

                    RelativeLayout mainCallLayout = callScreenView.findViewById(R.id.mainCallLayout);
                    userImage = callScreenView.findViewById(R.id.userImage);
                    numberText = callScreenView.findViewById(R.id.callingNumber);
                    nameText = callScreenView.findViewById(R.id.callingName);
                    // Moves the text and the user data block above the animated background in the
                    // layout's drawing order.
                    nameText.bringToFront();
                    numberText.bringToFront();
                    userDataLayout = callScreenView.findViewById(R.id.userDataRel);
                    userDataLayout.bringToFront();

                    gifView = callScreenView.findViewById(R.id.dancingImage);
                    customImage = callScreenView.findViewById(R.id.customImage);
                    numberText.setText(currentNumber);
                    // Bound to the main looper, so speakRunnable runs on the main thread even when
                    // it is posted from TTS callbacks on other threads.
                    handler = new Handler(Looper.getMainLooper());
                    Log.d("foregroundTesting", "checkEnabled : " + prefs.getBoolean("isEnableCallAnnouncer", false));
                    try {
                        // getContactPhoto falls back to the default user icon, so a null result
                        // here comes only from a failed decode. When the first call returns a
                        // bitmap, the lookup is run a second time and that second bitmap is the
                        // one displayed.
                        Bitmap photo = getContactPhoto(this, intent.getStringExtra("callingNumber"));
                        if (photo != null) {
                            Bitmap imgBitmap = getContactPhoto(this, intent.getStringExtra("callingNumber"));
                            userImage.setImageBitmap(imgBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The raw extra is checked again here, so an empty name shows "Unknown Number"
                    // even though currentName keeps the empty string.
                    if (intent.getStringExtra("callingName") != null && intent.getStringExtra("callingName").length() > 0) {
                        nameText.setText(intent.getStringExtra("callingName"));
                    } else {
                        nameText.setText("Unknown Number");
                    }
                    // With the service as owner, LiveData runs this callback on the main thread
                    // while the lifecycle is at least started. It runs again on each change of the
                    // records and stops when the service is destroyed.
                    database.records.observe(this, new Observer<List<ColorCallingContact>>() {
                        @Override
                        public void onChanged(List<ColorCallingContact> colorCallingContacts) {
                            try {
                                // A null list skips everything, including the default background.
                                // An empty list goes straight to the fallback block.
                                if (colorCallingContacts != null) {
                                    if (colorCallingContacts.size() > 0) {
                                        for (int i = 0; i < colorCallingContacts.size(); i++){

                                            // Numbers are compared with spaces stripped, so "+1
                                            // 555 0100" matches "+15550100". The loop does not
                                            // break, so the last matching entry decides the
                                            // screen. An exception here, such as a null
                                            // contactNumber, skips the rest of the callback,
                                            // including the fallback below.
                                            if (currentNumber.replace(" ","").equals(colorCallingContacts.get(i).contactNumber.replace(" ",""))){
                                                Log.d("testColor","matched");
                                                Log.d("testColor","gif name : "+colorCallingContacts.get(i).gifName);
                                                String nameOfGif = colorCallingContacts.get(i).gifName + ".gif";
                                                if (nameOfGif.endsWith(".gif") || nameOfGif.endsWith(".GIF")){
                                                    Log.d("testColor","gif :"+colorCallingContacts.get(i).gifPath+colorCallingContacts.get(i).gifName);
                                                    if (colorCallingContacts.get(i).gifPath.contains("android.resource://")){
                                                        gifView.setVisibility(View.VISIBLE);
                                                        customImage.setVisibility(View.GONE);
                                                        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(colorCallingContacts.get(i).gifPath+colorCallingContacts.get(i).gifName.replace(".gif","")));
                                                        controllerBuilder.setAutoPlayAnimations(true);
                                                        gifController = controllerBuilder.build();
                                                        gifView.setController(gifController);
                                                    }else {
                                                        gifView.setVisibility(View.VISIBLE);
                                                        customImage.setVisibility(View.GONE);

                                                        // For other entries, gifPath is treated as a
                                                        // directory and gifName as the file name inside it.
                                                        gifFile = new File(colorCallingContacts.get(i).gifPath,colorCallingContacts.get(i).gifName);
                                                        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(gifFile));
                                                        controllerBuilder.setAutoPlayAnimations(true);
                                                        gifController = controllerBuilder.build();
                                                        gifView.setController(gifController);
                                                    }
                                                }else {
                                                    gifView.setVisibility(View.GONE);
                                                    customImage.setVisibility(View.VISIBLE);

                                                    gifFile = new File(colorCallingContacts.get(i).gifPath,colorCallingContacts.get(i).gifName);
                                                    gifView.setImageURI(Uri.fromFile(gifFile));
                                                    Glide.with(ColorCallingService_crew.this)
                                                            .load(Uri.fromFile(gifFile))
                                                            .into(customImage);
                                                }
                                                // Marks that a contact-specific screen was chosen,
                                                // so the block after the loop leaves it in place.
                                                contactMatched = true;

                                            }
                                        }
                                    }
                                    // The default location is the app's drawable resources, and
                                    // the default name is "gifnumber1". These defaults apply when
                                    // the preferences hold no saved path or name.
                                    String allContactsPath = "android.resource://"+getPackageName()+"/drawable/";
                                    Log.d("colorCallingTesting","allContactsActive : "+colorPrefs.getBoolean("allContactsActive",false));
                                    Log.d("colorCallingTesting","callScreenPath : "+colorPrefs.getString("callScreenPath",allContactsPath) + colorPrefs.getString("callScreenName","gifnumber1"));
                                    Log.d("colorCallingTesting","callScreenName : "+colorPrefs.getString("callScreenName","gifnumber1"));
                                    new File(colorPrefs.getString("callScreenPath",allContactsPath) + colorPrefs.getString("callScreenName","gifnumber1")).exists();
                                    Log.d("colorCallingTesting","exist");
                                    // Runs only when no stored contact matched. If
                                    // "allContactsActive" is set, the saved call-screen choice is
                                    // used; otherwise the built-in "gifnumber1" animation is used.
                                    if (!contactMatched){
                                        if (colorPrefs.getBoolean("allContactsActive",false)){
                                            // A saved resource path is joined directly to the name
                                            // and parsed as a URI. A file path is split into a
                                            // directory and a file name for File.
                                            if (colorPrefs.getString("callScreenPath",allContactsPath).contains("android.resource://")){
                                                Log.d("colorCallingTesting","inside callpath");
                                                AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(colorPrefs.getString("callScreenPath",allContactsPath) + colorPrefs.getString("callScreenName","gifnumber1")));
                                                controllerBuilder.setAutoPlayAnimations(true);
                                                gifController = controllerBuilder.build();
                                                gifView.setController(gifController);
                                            }else {
                                                gifFile = new File(colorPrefs.getString("callScreenPath",allContactsPath),colorPrefs.getString("callScreenName","gifnumber1"));

                                                // Only names ending in ".gif" or ".GIF" are loaded
                                                // through an autoplaying controller. Other files are
                                                // set as a plain image URI on the same view.
                                                if (colorPrefs.getString("callScreenName","gifnumber1").endsWith(".gif") || colorPrefs.getString("callScreenName","gifnumber1").endsWith(".GIF")){
                                                    AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(gifFile));
                                                    controllerBuilder.setAutoPlayAnimations(true);
                                                    gifController = controllerBuilder.build();
                                                    gifView.setController(gifController);
                                                }else {
                                                    gifView.setImageURI(Uri.fromFile(gifFile));

                                                }


                                            }


                                        }else {
                                            // The built-in animation is used whatever screen is
                                            // saved, as long as the all-contacts option is off.
                                            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(allContactsPath+"gifnumber1"));
                                            controllerBuilder.setAutoPlayAnimations(true);
                                            gifController = controllerBuilder.build();
                                            gifView.setController(gifController);

                                        }
                                    }


                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    });


                    // These Lottie animation views act as the accept and decline buttons.
                    acceptAnim = callScreenView.findViewById(R.id.anim_call_start);
                    endAnim = callScreenView.findViewById(R.id.anim_call_end);

                    telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                    // ITelephony is only reachable through the hidden getITelephony method
                    Class telephonyClass = null;
                    // The reflection steps run in order: look up the runtime class, find the
                    // declared getITelephony method, make it accessible, then invoke it on the
                    // manager. A failure at any step is logged and leaves telephony null.
                    try {
                        if (telephonyManager != null)
                            telephonyClass = Class.forName(telephonyManager.getClass().getName());

                        Method getITelephonyMethod = null;
                        if (telephonyClass != null)
                            getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");

                        if (getITelephonyMethod != null)
                            getITelephonyMethod.setAccessible(true);

                        if (getITelephonyMethod != null)
                            telephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // acceptRingingCall needs O and the ANSWER_PHONE_CALLS permission. If either
                    // is missing, the tap does nothing and the overlay stays up. On success the
                    // overlay is removed and the service stops, which runs onDestroy.
                    acceptAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("GSMSTATUS", "Call Accept Clicked");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(ColorCallingService_crew.this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                telecomManager.acceptRingingCall();
                                if (windowManager != null && overlayRoot != null) {
                                    windowManager.removeViewImmediate(overlayRoot);
                                    windowManager = null;
                                    overlayRoot = null;
                                    callScreenView = null;
                                }
                                stopSelf();
                            }
                        }
                    });

                    // endCall is used only on P or later and needs the same ANSWER_PHONE_CALLS
                    // permission. On success the overlay is removed and the service is stopped, as
                    // on accept.
                    endAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(ColorCallingService_crew.this, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                telecomManager.endCall();
                                if (windowManager != null && overlayRoot != null) {
                                    windowManager.removeViewImmediate(overlayRoot);
                                    windowManager = null;
                                    overlayRoot = null;
                                    callScreenView = null;
                                }
                                stopSelf();
                            }
                        }
                    });
                    // The container is attached to the window first, and the call screen is then
                    // added inside it. If attaching fails, the error is logged and the
                    // announcement setup below still runs.
                    try {
                        windowManager.addView(overlayRoot, params);
                        overlayRoot.addView(callScreenView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // AnnouncerList selects who is announced: 0 means every caller, 1 means
                    // numbers the database marks as announcer numbers, and 2 means only callers
                    // not found in the phone's contacts. Any other value leaves shouldSpeak as it
                    // was.
                    if (prefs.getBoolean("isEnableCallAnnouncer", false)) {
                        switch (prefs.getInt("AnnouncerList", 0)) {
                            case 0:
                                shouldSpeak = true;
                                break;
                            case 1:
                                Log.d("contactExists", "contactExists: 1");
                                Log.d("contactExists", "number :" + currentNumber);
                                // Mode 1 checks the normalized number. A "..." placeholder would
                                // only match if the database held that text.
                                if (currentNumber != null && database.isAnnouncerNumber(currentNumber)) {
                                    shouldSpeak = true;
                                } else {
                                    Log.d("contactExists", "contactExists: " + shouldSpeak);
                                }
                                break;
                            case 2:
                                Log.i("contactExists", "contactExists: 2");
                                if (ContextCompat.checkSelfPermission(ColorCallingService_crew.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                    // Mode 2 uses the raw extra with PhoneLookup, which matches by
                                    // phone number rather than by exact text.
                                    String phoneNumber = intent.getStringExtra("callingNumber");
                                    boolean contactExists = false;

                                    try {
                                        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                                        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
                                        // A null cursor, an empty result or a failed query all
                                        // count as "not in contacts", so the caller is announced.
                                        Cursor cur = ColorCallingService_crew.this.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
                                        if (cur != null) {
                                            try {
                                                if (cur.moveToFirst()) {
                                                    Log.i("contactExists", "contactExists: true");
                                                    contactExists = true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                cur.close();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!contactExists) {
                                        Log.i("contactExists", "contactExists: false");
                                    }
                                    shouldSpeak = !contactExists;
                                } else {
                                    shouldSpeak = false;
                                }
                                break;
                        }
                        // Created only when the announcer is enabled. Initialization is
                        // asynchronous. On success, the callback applies pitch and rate (default
                        // 1), sets the language and then schedules the first announcement 600 ms
                        // later.
                        tts = new TextToSpeech(ColorCallingService_crew.this, new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                if (status == TextToSpeech.SUCCESS) {
                                    try {
                                        tts.setPitch(prefs.getFloat("pitch", 1f));
                                        tts.setSpeechRate(prefs.getFloat("speed", 1f));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        int result;
                                        // The stored code defaults to "us" and is mapped through
                                        // localeFor, where unknown codes also give Locale.US.
                                        if (prefs.getString("speakingLocale", "us") != null) {
                                            String stringLocale = prefs.getString("speakingLocale", "us");
                                            if (stringLocale != null) {
                                                result = tts.setLanguage(localeFor(ColorCallingService_crew.this, stringLocale));
                                            } else {
                                                result = tts.setLanguage(Locale.US);
                                            }
                                        } else {
                                            result = tts.setLanguage(Locale.US);
                                        }
                                        // If the voice data is missing or the language is
                                        // unsupported, nothing is scheduled, so no announcement is
                                        // made in any language.
                                        if (result == TextToSpeech.LANG_MISSING_DATA
                                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                                            Log.d("TTS", "This Language is not supported");

                                        } else {
                                            handler.postDelayed(speakRunnable, 600);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d("TTS", "Initilization Failed!");
                                }
                            }
                        });
                        // Utterance callbacks arrive off the main thread, so onDone posts through
                        // the main-looper handler.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                Log.d("TextToSpeechTesting", "On Start");
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // With "AnnounceRepeat" on (the default), each finished utterance
                                // schedules the next one 600 ms later, so the name is repeated.
                                if (prefs.getBoolean("AnnounceRepeat", true)) {
                                    handler.postDelayed(speakRunnable, 600);
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.d("TextToSpeechTesting", "On Error");
                            }
                        });

                        // The flash alert sits inside the announcer-enabled block, so it needs
                        // "isEnableCallAnnouncer" as well as "flashAlertCaller".
                        try {
                            Log.d("flashLightTesting", "isEnabled : " + prefs.getBoolean("flashAlertCaller", false));
                            if (prefs.getBoolean("flashAlertCaller", false)) {
                                new FlashThread().start();


                            }
                        } catch (Exception e){
                            e.printStackTrace();

                            Log.d("flashLightTesting", "Error : " + e.getMessage());
                        }
                        // Builds the spoken text from the prefix, the displayed name and the "is
                        // calling" string, and speaks it with QUEUE_FLUSH so any pending speech is
                        // replaced.
                        speakRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("TestingTTSService", "should Speak : " + shouldSpeak);
                                if (shouldSpeak) {
                                    // The cast happens before the division, so this is float
                                    // division. For example, a stored value of 10 with a maximum
                                    // of 15 gives about 0.667. With no stored value, the maximum
                                    // is used, giving 1.0.
                                    float volume = (float) prefs.getInt("mediaVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
                                    // In silent and vibrate modes the name is spoken only if the
                                    // matching preference is on. In normal mode it is spoken
                                    // whenever shouldSpeak is true.
                                    switch (audioManager.getRingerMode()) {
                                        case AudioManager.RINGER_MODE_SILENT:

                                            Log.d("TestingTTSService", "Silent : " + prefs.getBoolean("AnnouncewhileSilentMode", false));
                                            if (prefs.getBoolean("AnnouncewhileSilentMode", false)) {
                                                // The first announcement is detected through a
                                                // persisted flag. It sets the music stream to 4
                                                // below its maximum (11 of 15, for example) and
                                                // speaks without params. Later announcements pass
                                                // ttsParams carrying the computed volume.
                                                if (prefs.getBoolean("isFirstTimeAnnounce", true)) {
                                                    prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 4, 0);
                                                    // The fixed utterance id is what the progress
                                                    // listener's onDone receives, which drives the
                                                    // repeat.
                                                    tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                                } else {
                                                    tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                                }
                                            }
                                            break;

                                        case AudioManager.RINGER_MODE_VIBRATE:
                                            Log.d("TestingTTSService", "Vibrate : " + prefs.getBoolean("AnnouncewhileVibrateMode", false));
                                            if (prefs.getBoolean("AnnouncewhileVibrateMode", false)) {
                                                if (prefs.getBoolean("isFirstTimeAnnounce", true)) {
                                                    prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 4, 0);
                                                    tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                                } else {
                                                    tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                                }
                                            }
                                            break;

                                        case AudioManager.RINGER_MODE_NORMAL:
                                            Log.d("TestingTTSService", "Normal");
                                            if (prefs.getBoolean("isFirstTimeAnnounce", true)) {
                                                prefs.edit().putBoolean("isFirstTimeAnnounce", false).apply();
                                                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 4, 0);
                                                tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                            } else {
                                                tts.speak(prefs.getString("prefixText", "") + nameText.getText().toString() + getString(R.string.txtiscalling), TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                            }
                                            break;
                                    }

                                }
                            }
                        };
                    }
                } else {

                    // A non-start request removes any overlay and stops the service 850 ms later.
                    // onStartCommand runs on the main thread, so this Handler is bound to the main
                    // looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (windowManager != null && overlayRoot != null) {
                                windowManager.removeViewImmediate(overlayRoot);
                                windowManager = null;
                                overlayRoot = null;
                                callScreenView = null;
                            }
                            stopSelf();
                        }
                    }, 850);
                }
            } else {
                // Below P there is no overlay. The activity receives the normalized number and the
                // name instead.
                Intent callScreenIntent = new Intent(this, ActivityCallScreen_crew.class);
                // NEW_TASK is needed to start an activity from a service context.
                callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callScreenIntent.putExtra("callingNumber", currentNumber);
                callScreenIntent.putExtra("callingName", currentName);
                startActivity(callScreenIntent);
            }


        // The superclass supplies the restart mode. A restart with a null intent falls into the
        // "..." and "Unknown" defaults and then into the teardown branch.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Blinks the torch by toggling it flashCount * 2 times. With the defaults that is 80 toggles
     * with 79 sleeps of 500 ms, about 39.5 s. Once serviceActive is false, the remaining
     * iterations run without toggling or sleeping.
     */
    public class FlashThread extends Thread{
        public int flashCount = 40;
        public int flashDelay = 500;

        @Override
        public void run() {
            try {
                ColorCallingService_crew service = ColorCallingService_crew.this;
                // The wake lock is static. The first thread to run creates it, and later threads
                // reuse it.
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myApp:NotifFlashlight");
                    }
                }
                // Held while this thread flashes, so the CPU does not sleep with the screen off.
                if (wakeLock != null) {
                    // Acquired with no timeout. The check after the outer try releases it, even
                    // when the loop ends with an exception.
                    wakeLock.acquire();
                }

                // Stored in the static field that toggleFlashlight reads, so it has to be set
                // before the loop starts.
                cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);

                // An even number of toggles returns the torch to its starting state. The check
                // after the loop still forces it off if torchOn is true.
                for (int i = flashCount*2 ; i > 0 ; --i){
                    if (serviceActive) {
                        ColorCallingService_crew.toggleFlashlight(service);
                        // The sleep is skipped after the last toggle, so the thread goes straight
                        // to cleanup.
                        if (i != 1)
                            Thread.sleep(flashDelay);
                    }
                }
                // make sure the torch is left off
                try{
                    if(cameraManager != null && torchOn) {
                        torchOn = false;
                        // This forced switch-off runs only on O or later. Below O, the flag is
                        // cleared but no torch command is sent here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            cameraManager.setTorchMode("0", false);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            } catch (Exception e){
                // An exception in the loop, such as an interrupted sleep, lands here and skips the
                // switch-off step above. The wake lock release below still runs.
                Log.d("flashLightTesting","Error : "+e.getMessage());
            }
            // isHeld guards against releasing a lock that was never acquired.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

        }
    }

    /**
     * Flips torchOn first and then sends the new mode to camera "0", the same id used by
     * FlashThread and onDestroy. Below M it does nothing. Only CameraAccessException is caught
     * here; other exceptions reach the caller.
     */
    public static void toggleFlashlight(ColorCallingService_crew service){
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean on;
                if (!torchOn){
                    on = true;
                    torchOn = true;
                }else {
                    on = false;
                    torchOn = false;
                }
                String cameraId = "0";
                cameraManager.setTorchMode(cameraId, on);
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.d("flashLightTesting","Error : "+e.getMessage());
        }
    }

    /**
     * Maps the stored short code to a TTS locale. "us", "it", "zh", "ja", "fr" and "de" give
     * country-specific locales, while "ru", "ur", "tr", "pt" and "hi" give language-only ones. Any
     * other code gives Locale.US.
     */
    public static Locale localeFor(ColorCallingService_crew service, String localeString) {
        switch (localeString) {
            case "us":
                return Locale.US;
            case "it":
                return Locale.ITALY;
            case "ru":
                return new Locale("ru");
            case "zh":
                return Locale.CHINA;
            case "ja":
                return Locale.JAPAN;
            case "ur":
                return new Locale("ur");
            case "fr":
                return Locale.FRANCE;
            case "tr":
                return new Locale("tr");
            case "pt":
                return new Locale("pt");
            case "hi":
                return new Locale("hi");
            case "de":
                return Locale.GERMANY;
            default:
                return Locale.US;
        }
    }

    /**
     * Looks up the contact id with a PhoneLookup query, then opens that contact's photo stream. It
     * returns the default user icon when no contact matches or the contact has no photo. Query
     * errors, such as a missing contacts permission, are not caught here and reach the caller.
     */
    public Bitmap getContactPhoto(Context context, String phoneNumber) {

        ContentResolver contentResolver = context.getContentResolver();

        String contactId = null;

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};

        Cursor cursor =
                context.getContentResolver().query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

        if (cursor != null) {
            // The loop keeps overwriting contactId, so when several contacts match, the last row
            // returned decides the photo.
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_icon_user);
        InputStream inputStream = null;
        Log.i("contactId", "retrieveContactPhoto: id==" + contactId);
        if (contactId != null) {
            Uri contacturi = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            // The two-argument form of openContactPhotoInputStream returns the contact's thumbnail
            // photo. It returns null when there is none, and the default icon then stays.
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contacturi);
            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photo;
    }

    /**
     * Runs before any onStartCommand, so the saved locale is applied before the overlay is
     * inflated and "is calling" is read.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LocaleHelper.applySavedLocale(this);
    }

    /**
     * Teardown order: remove the overlay, stop and shut down speech, clear serviceActive so a
     * running FlashThread stops toggling, then switch the torch off.
     */
    @Override
    public void onDestroy() {
        // The overlay is removed here only if no accept, end or stop path has removed it already.
        if (windowManager != null && overlayRoot != null) {
            windowManager.removeViewImmediate(overlayRoot);
            windowManager = null;
            overlayRoot = null;
            callScreenView = null;
        }
        Log.d("ServiceTesting", "Destroyed");
        // tts exists only when the announcer was enabled during a start.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // A running FlashThread sees this on its next iteration and runs the remaining iterations
        // without toggling.
        serviceActive = false;
        // The torch is switched off here only on O or later, and only when cameraManager is set
        // and torchOn is true. cameraManager is then cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (cameraManager != null) {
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
        }
        // Reset on every release level, so the next service instance starts its toggling from the
        // off state.
        torchOn = false;
        super.onDestroy();
    }
}
