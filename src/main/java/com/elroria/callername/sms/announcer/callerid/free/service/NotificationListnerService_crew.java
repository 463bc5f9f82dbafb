/*
 * Turns newly posted notifications from the default SMS app or WhatsApp into spoken announcements.
 * onNotificationPosted skips any post whose when time is not later than the last one stored for
 * that package. It hands SMS to handleSmsNotification, which parses the sender and text, stores
 * them in NotificationData and calls announceSms. WhatsApp posts go through
 * trackWhatsAppNotification, which captures the sender from the ticker. Both announce paths check
 * the ringer mode against preferences. Below Android O they call an announcer directly; from O on
 * they start SMSAnnouncerService_crew as a foreground service. The counters and captured sender
 * are shared state that onNotificationRemoved resets, and the notiServiceRun preference records
 * whether the listener is alive.
 */
package com.elroria.callername.sms.announcer.callerid.free.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.HuaweiFinishActivity;
import com.elroria.callername.sms.announcer.callerid.free.utils.NotificationData;

import java.util.HashMap;
import java.util.Map;

public class NotificationListnerService_crew extends NotificationListenerService {

    /**
     * Sender and text of the last SMS announced from handleSmsNotification. They are cleared
     * before each SMS is parsed and on every removal.
     */
    public String lastTitle, lastMessage;
    /**
     * Static; it starts at 5, but every SMS post and every removal set it to 0. While it is 0, the
     * fallback path of handleSmsNotification zeroes announceCount before counting.
     */
    public static int announceLimit = 5;
    /**
     * Static count of parses since the last reset. An SMS is announced when the count reaches 1,
     * or 2 on a Xiaomi device in the ticker path. onNotificationPosted zeroes it before each call
     * to handleSmsNotification.
     */
    public static int announceCount = 0;
    public SharedPreferences prefs;
    public AudioManager audioManager;

    /**
     * These announcers are handed the notification directly only below Android O; from O on the
     * work goes to SMSAnnouncerService_crew instead.
     */
    public HuaweiAnnounceService_crew huaweiAnnouncer = new HuaweiAnnounceService_crew();
    public WhatsAppAnnounceService_crew whatsAppAnnouncer = new WhatsAppAnnounceService_crew();

    /**
     * Ticker text captured by trackWhatsAppNotification. An SMS post sets it to "" and a removal
     * sets it to null, and either value stops the WhatsApp announcement.
     */
    public String whatsappSender = "";
    /**
     * Counts WhatsApp tickers since the last reset; the sender is captured only when the count
     * becomes 1.
     */
    public int whatsAppCount = 0;

    /**
     * Each map holds, per package, the notification.when of the last processed post, one for
     * WhatsApp and one for SMS. A post whose when is not later than the stored value is skipped,
     * so a re-posted or updated notification is not announced twice.
     */
    public final Map<String, Long> lastWhatsAppTimes = new HashMap<>();
    public final Map<String, Long> lastSmsTimes = new HashMap<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        String packageName = null;
        String smsPackage = null;
        // Either lookup can fail, leaving its value null. A null packageName matches neither
        // branch below, so nothing is announced.
        try {
            packageName = sbn.getPackageName();
            smsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {

            // Preferences and AudioManager are fetched on every post; announceSms and the switch
            // below read them from these fields.
            prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Log.d("smsTesting", "packageName : "+packageName);
            Log.d("smsTesting", "smsPackage : "+smsPackage);

            String title = sbn.getNotification().extras.getString("android.title");
            Log.d("smsTesting", "title : "+title);
            String message = sbn.getNotification().extras.getString("android.title");
            Log.d("smsTesting", "message : "+message);

            // Only the current default SMS app counts as SMS. If getDefaultSmsPackage returns
            // null, equals is false and the post is ignored.
            if (packageName != null && packageName.equals(smsPackage)) {

                Long lastTime = lastSmsTimes.get(sbn.getPackageName());
                // Example: with 1700 stored, a post with when 1700 is ignored, while one with when
                // 1701 is processed and 1701 becomes the stored value.
                if (lastTime != null && lastTime >= sbn.getNotification().when) {
                    Log.d("notiTest", "Ignore Old notification");
                    return;
                }
                // The time is stored before parsing, so a post that fails later is not retried
                // when it arrives again with the same time.
                lastSmsTimes.put(sbn.getPackageName(), sbn.getNotification().when);


                try {
                    // The counters are zeroed so that handleSmsNotification counts this SMS from
                    // zero and reaches 1. Without audioManager the post is dropped, since
                    // announceSms reads the ringer mode from it.
                    if (audioManager != null) {
                        Log.d("notiRemovingTest", "removed");
                        announceLimit = 0;
                        announceCount = 0;
                        lastTitle = null;
                        lastMessage = null;
                        whatsappSender = "";
                        handleSmsNotification(sbn);
                    }
                    // After the SMS branch nothing else runs for this post.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (packageName != null && packageName.equals("com.whatsapp")) {

                // Assigned only inside the try below. Every path that does not assign it returns,
                // so the switch always sees a ringer mode.
                int ringerMode;

                if (sbn.getPackageName().equals("com.whatsapp")) {

                    Long lastTime = lastWhatsAppTimes.get(sbn.getPackageName());
                    if (lastTime != null && lastTime >= sbn.getNotification().when) {
                        Log.d("notiTest", "Ignore Old notification");
                        return;
                    }
                    lastWhatsAppTimes.put(sbn.getPackageName(), sbn.getNotification().when);

                    // Runs before the sender check below, so the ticker of this very post can
                    // supply whatsappSender.
                    trackWhatsAppNotification(sbn);
                } else if (sbn.getPackageName().equals("com.whatsapp.w4b")) {

                    Long lastTime = lastWhatsAppTimes.get(sbn.getPackageName());
                    if (lastTime != null && lastTime >= sbn.getNotification().when) {
                        // Old notification again that we already processed
                        Log.d("notiTest", "Ignore Old notification");
                        return;
                    }
                    lastWhatsAppTimes.put(sbn.getPackageName(), sbn.getNotification().when);

                    trackWhatsAppNotification(sbn);
                }
                else {
                    return;
                }

                try {
                    // Nothing is announced until a sender has been captured. After a removal,
                    // whatsappSender is null until the next ticker is captured.
                    if (whatsappSender != null && !whatsappSender.isEmpty()) {
                        if (audioManager != null) {
                            ringerMode = audioManager.getRingerMode();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                // Silent and vibrate each need their own opt-in; normal mode only needs one of the two
                // WhatsApp announce options.
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (prefs.getBoolean("AnnouncewhileSilentModeWhats", false)) {
                            if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                // Below Android O the WhatsApp announcer handles the notification
                                // itself. From O on, SMSAnnouncerService_crew is started as a
                                // foreground service with the event name and the captured sender.
                                // The same choice repeats in the other two modes.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    whatsAppAnnouncer.handleNotification(this, sbn);
                                } else {
                                    Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                                    intent.putExtra("events", "WhatsAppAnnouncer");
                                    intent.putExtra("WhatsAppName", whatsappSender);
                                    startForegroundService(intent);
                                }
                            }
                        }
                        break;

                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (prefs.getBoolean("AnnouncewhileVibrateModeWhats", false)) {
                            if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    whatsAppAnnouncer.handleNotification(this, sbn);
                                } else {
                                    Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                                    intent.putExtra("events", "WhatsAppAnnouncer");
                                    intent.putExtra("WhatsAppName", whatsappSender);
                                    startForegroundService(intent);
                                }
                            }
                        }
                        break;

                    case AudioManager.RINGER_MODE_NORMAL:
                        // Normal mode has no per-mode option; either WhatsApp option is enough.
                        if ((prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false))) {
                            Log.d("whatstesting", "name : " + whatsappSender);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                whatsAppAnnouncer.handleNotification(this, sbn);
                            } else {
                                Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                                intent.putExtra("events", "WhatsAppAnnouncer");
                                intent.putExtra("WhatsAppName", whatsappSender);
                                startForegroundService(intent);
                            }
                        }
                        break;
                }


            }

        } catch (Exception e){
            // Any other failure, such as a notification without extras, is printed and the post is
            // skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        // Removing any notification resets the shared counters and drops the captured WhatsApp
        // sender, so the next WhatsApp ticker is captured as the sender again.
        announceLimit = 0;
        announceCount = 0;
        lastTitle = null;
        lastMessage = null;
        whatsappSender = null;
        whatsAppCount = 0;

        Log.d("NotificationTesting", "Notification Removed");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the listener as running in notiServiceRun; onDestroy writes false.
        prefs = getSharedPreferences("CallNameAnnouncer", MODE_PRIVATE);
        prefs.edit().putBoolean("notiServiceRun", true).apply();
    }

    @Override
    public void onDestroy() {
        // prefs is set by onCreate; the check keeps onDestroy from throwing if it was never set.
        if(prefs != null){
            prefs.edit().putBoolean("notiServiceRun", false).apply();
        }
        // Empties the duplicate filter for both packages.
        lastSmsTimes.clear();
        lastWhatsAppTimes.clear();
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

    }

    /**
     * Parses an SMS notification from its ticker text or, when there is none or it has no colon,
     * from textLines or bigText. The result is stored in NotificationData and announced when announceCount reaches
     * its trigger value.
     */
    public void handleSmsNotification(StatusBarNotification sbn){
        String packageName = sbn.getPackageName();
        // The default SMS app is looked up again, so a call for any other package does nothing. A
        // null package name throws and is caught below.
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        Log.d("smsTesrting", "packageName : "+packageName);
        Log.d("smsTesrting", "smsPackage : "+smsPackage);

        try {
            if (packageName.equals(smsPackage)) {

                Log.i("iaminn", "onNotificationPosted: createeeeee 555");
                Log.i("checkMIUI", "onNotificationPosted: yes default package" + smsPackage);

                // A ticker without a colon is not "title: message", so it is parsed from the
                // extras below like a notification without ticker.
                if (sbn.getNotification() != null && sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.toString().contains(":")) {
                    // String.valueOf turns the CharSequence ticker into a String for the substring
                    // calls.
                    String ticker = String.valueOf(sbn.getNotification().tickerText);
                    Log.i("checkMIUI", "onNotificationPosted: inside >> 000" + ticker);

                    if (ticker.length() > 0) {
                        Log.i("checkMIUI", "onNotificationPosted: inside  str2>>000");

                        // ticker has the form "title: message"

                        String title = ticker.substring(0, ticker.indexOf(":"));

                        // Ticker "Alice: hi" gives title "Alice" and message " hi" with its
                        // leading space.
                        String message = ticker.substring(ticker.indexOf(":") + 1);

                        // callerNumber receives the message text, not a phone number. Only the
                        // first colon splits, so "Bob: at 5: ok" gives title "Bob" and message "
                        // at 5: ok".
                        NotificationData.callerName = title;
                        NotificationData.callerNumber = message;

                        // announceCount is shared with the fallback path. Because
                        // onNotificationPosted zeroes it first, an SMS arriving from there counts
                        // 1 and is announced once.
                        announceCount++;
                        if (announceCount == 1) {
                            lastTitle = NotificationData.callerName;
                            lastMessage = NotificationData.callerNumber;
                            Log.d("NotificationTesting", "Upper 1 Notification From : "+lastTitle);

                            announceSms(lastTitle, lastMessage, sbn);

                            Log.i("repeatDone", "createHuawSms: 121212 ");
                            // When the screen is not interactive, HuaweiFinishActivity is started
                            // after the announcement. FLAG_ACTIVITY_NEW_TASK is required to start
                            // an activity from a service context.
                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            if (!pm.isInteractive()){
                                Log.i("DozeMode", "createHuawSms: sleeping");
                                Intent wakeIntent = new Intent(this, HuaweiFinishActivity.class);
                                wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(wakeIntent);
                            } else
                                Log.i("DozeMode", "createHuawSms: notttt sleeping");

                        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && announceCount == 2) {

                            lastTitle = NotificationData.callerName;
                            lastMessage = NotificationData.callerNumber;
                            Log.d("NotificationTesting", "Upper 2 Notification From : "+lastTitle);

                            announceSms(lastTitle, lastMessage, sbn);

                            Log.i("repeatDone", "createHuawSms: 131313 ");
                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            if (!pm.isInteractive()){
                                Log.i("DozeMode", "createHuawSms: sleeping");
                                Intent wakeIntent = new Intent(this, HuaweiFinishActivity.class);
                                wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(wakeIntent);
                            } else
                                Log.i("DozeMode", "createHuawSms: notttt sleeping");

                            try {
                                Log.i("checkFlash", "onNotificationPosted: insideeee 000 " );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        Log.i("iaminn", "onNotificationPosted: eeeeeee 555");
                    }

                }else {
                    // Fallback for notifications whose ticker is missing or has no colon. It tries
                    // the textLines of an inbox-style notification first, then the text extra.
                    String title = null, message = null;
                    Log.i("checkMIUI", "onNotificationPosted: lengthttttt <<<<< 0000");

                    Bundle extras = null;
                    if (sbn.getNotification()!=null)
                        extras = sbn.getNotification().extras;

                    // Starts as an empty array, so with no extras the length check fails and the
                    // else branch runs.
                    CharSequence[] charSequenceArray = new CharSequence[0];
                    if(extras!=null)
                        charSequenceArray = extras.getCharSequenceArray("android.textLines");
                    if (charSequenceArray != null && charSequenceArray.length > 0) {

                        for (CharSequence charSequence : charSequenceArray) {
                            if ((charSequence + "").contains(" @ "))
                                break;
                        }
                        // Each line overwrites message, so the last entry of textLines wins. The
                        // sender is the notification's title.
                        title = extras.getString("android.title");
                        for (int i = 0; i < charSequenceArray.length; i++) {

                            Log.i("iaminn", "notiiiiiii  = " + i + "  charSequenceArray.length = " + charSequenceArray.length);
                            String message_line = charSequenceArray[i] + "";

                            try {
                                // Example: the line "Bob: see you" gives " see you", which is
                                // trimmed to "see you". A line without ": ", such as "hello",
                                // keeps the whole line, because indexOf gives -1 and substring(0)
                                // returns it; the space added below is trimmed off again.
                                message = message_line.substring(message_line.indexOf(": ") + 1);

                            } catch (StringIndexOutOfBoundsException ex) {
                            }

                            if (message_line.indexOf(": ") + 1 == 0)
                                message = " " + message;
                            if (message != null && message != "null" && !message.isEmpty())
                                message = message.trim();
                        }
                    } else {
                        if (extras != null) {
                            // bigText only selects this branch; the message itself comes from
                            // android.text. If that extra is missing, toString throws and the
                            // outer catch ends the method without announcing.
                            if (extras.getCharSequence("android.bigText") != null) {
                                Log.i("inside", "create: ");
                                title = extras.getString("android.title");

                                message = " " + extras.getCharSequence("android.text").toString();
                                if (message != null && message != "null" && !message.isEmpty())
                                    message = message.trim();
                            }} }


                    // When neither textLines nor bigText is present, title and message stay null
                    // and are still stored and passed on.
                    NotificationData.callerName = title;
                    NotificationData.callerNumber = message;

                    // With announceLimit at 0, as onNotificationPosted leaves it, the count
                    // restarts so this SMS reaches 1.
                    if (announceLimit == 0){
                        Log.i("repeatDone", "createHuawSms: 151515 ");
                        announceCount = 0;
                    }

                    announceCount++;
                    if (announceCount == 1) {

                        lastTitle = NotificationData.callerName;
                        lastMessage = NotificationData.callerNumber;
                        Log.d("NotificationTesting", "Lower 1 Notification From : "+lastTitle);

                        announceSms(lastTitle, lastMessage, sbn);

                        Log.i("repeatDone", "createHuawSms: 141414 "+ lastTitle + "\n" +lastMessage);
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        if (!pm.isInteractive()){
                            Log.i("DozeMode", "createHuawSms: sleeping");
                            Intent wakeIntent = new Intent(this, HuaweiFinishActivity.class);
                            wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(wakeIntent);
                        } else
                            Log.i("DozeMode", "createHuawSms: notttt sleeping");

                    }
                }
            }

        }catch (Exception e){
            // Any failure while parsing or announcing is printed, and the SMS is then not
            // announced.
            e.printStackTrace();
        }

    }


    /**
     * Stores the WhatsApp ticker text as whatsappSender only on the first count after
     * whatsAppCount was reset. Later tickers leave the stored sender unchanged.
     */
    public void trackWhatsAppNotification(StatusBarNotification sbn){
        String packageName = sbn.getPackageName();
        try {
            // Only the package com.whatsapp, compared ignoring case, is tracked; for any other
            // package the count and sender stay as they are.
            if (packageName.equalsIgnoreCase("com.whatsapp")) {

                if (sbn != null && sbn.getNotification() != null && sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.toString().length() > 0) {

                    final String ticker = sbn.getNotification().tickerText.toString();

                    // A ticker that reads just "WhatsApp" carries no sender and is handled like a
                    // missing ticker.
                    if (ticker.length() > 0 && !ticker.equalsIgnoreCase("whatsapp")) {

                        // A ticker containing "Message" while the sender-name option is off, or
                        // "call" while the message-content option is off, resets the count, so
                        // this ticker becomes the new sender. Example: at count 1, the ticker
                        // "Incoming call" with message content off goes to 0, then 1, and is
                        // stored.
                        if (ticker.contains("Message") && !prefs.getBoolean("whatsAppSenderName", false))
                            whatsAppCount = 0;
                        if (ticker.contains("call") && !prefs.getBoolean("whatsAppMessageContent", false))
                            whatsAppCount = 0;

                        whatsAppCount++;

                        if (whatsAppCount == 1) {
                            whatsappSender = ticker;
                        }

                        // Returning here skips the reset below, so the count keeps growing across
                        // tickers until a removal or one of the reset cases.
                        return;
                    }
                }

                // A missing, empty or "whatsapp" ticker resets the count, so the next real ticker
                // is captured.
                whatsAppCount = 0;
            }
        } catch (Exception e){
            Log.d("crashTesting", "Whatsapp crash : "+e.getMessage());
            e.printStackTrace();
        }
    }

    /*****whatsapp end***/

    public void announceSms(String title, String message, StatusBarNotification sbn){

        Log.d("announcerTest", "title : "+title);
        Log.d("announcerTest", "content : "+message);

        // audioManager must be set; onNotificationPosted only reaches this path when it is
        // non-null.
        int ringerMode = audioManager.getRingerMode();

        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                // Silent mode needs both the silent-mode option and the sms option. Vibrate needs
                // its own option plus sms, and normal needs only sms.
                if (prefs.getBoolean("AnnouncewhileSilentModeSms", false) && prefs.getBoolean("sms", false)) {
                    // Below Android O the Huawei announcer reads the notification itself, and
                    // title and message go unused. From O on they are passed to
                    // SMSAnnouncerService_crew together with the notification key.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        huaweiAnnouncer.handleNotification(this, sbn);
                    } else {
                        Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                        intent.putExtra("events", "SMSAnnouncer");
                        intent.putExtra("title", title);
                        intent.putExtra("message", message);
                        intent.putExtra("notificationKey", sbn.getKey());
                        startForegroundService(intent);
                    }

                } else {
                    Log.i("iaminn", "onNotificationPosted: createeeeee 3333");
                }
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                if (prefs.getBoolean("AnnouncewhileVibrateModeSms", false)) {
                    if (prefs.getBoolean("sms", false)) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            huaweiAnnouncer.handleNotification(this, sbn);
                        } else {
                               Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                               intent.putExtra("events", "SMSAnnouncer");
                               intent.putExtra("title", title);
                               intent.putExtra("message", message);
                               intent.putExtra("notificationKey", sbn.getKey());
                            startForegroundService(intent);
                        }

                    }
                }
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                if (prefs.getBoolean("sms", false)) {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        huaweiAnnouncer.handleNotification(this, sbn);
                    } else {

                        Log.d("testingNotificationKey", sbn.getKey());
                            Intent intent = new Intent(this, SMSAnnouncerService_crew.class);
                            intent.putExtra("events", "SMSAnnouncer");
                            intent.putExtra("title", title);
                            intent.putExtra("message", message);
                            intent.putExtra("notificationKey", sbn.getKey());
                        startForegroundService(intent);
                    }

                }
                break;
        }
    }

}
