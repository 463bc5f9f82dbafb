/*
 * Reacts to phone-state broadcasts (ringing, off-hook, idle) to block listed callers, show a
 * full-screen caller screen, or start spoken caller announcements, and stops those features when
 * the call is answered or ends. Every broadcast first reloads the preferences and switches off the
 * torch and SOS light services, then branches on the state extra. On Android P and up the work
 * goes to onRinging, onOffHook and onCallIdle, which take the caller from
 * MyCallScreeningService_crew.lastNumber. Below P it is done inline, using a reflected ITelephony
 * and the number from the intent extra. Static flags, the saved number and a static
 * handler/runnable pair carry state from the ringing broadcast to the later off-hook and idle
 * broadcasts. The idle broadcast clears that state and may restart the SMS or battery announcer
 * service.
 */
package com.elroria.callername.sms.announcer.callerid.free.receiver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.android.internal.telephony.ITelephony;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityCallScreen_crew;
import app.contact.loader.PhoneNumberChecker;
import com.elroria.callername.sms.announcer.callerid.free.model.event.CallScreenEvent;
import com.elroria.callername.sms.announcer.callerid.free.service.AnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.BatteryAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.CallService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.MyCallScreeningService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SOSLightService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.TorchServiceController_crew;

import java.lang.reflect.Method;

import app.startup.CallServiceStarter;
import app.util.AppUtils;

/**
 * A call's broadcasts arrive in the order RINGING (incoming calls only), OFFHOOK when answered or
 * dialled, then IDLE; the static flags below depend on that order.
 */
public class IncomingCallReceiver_crew extends BroadcastReceiver
{
    /**
     * Instance state reloaded at the start of every onReceive; onRinging, onOffHook and onCallIdle
     * read the two enabled flags set here.
     */
    public SharedPreferences announcerPrefs, colorCallingPrefs;
    public boolean announcerEnabled, colorCallingEnabled;
    /**
     * ringing is set by the first RINGING of a call and cleared on IDLE, so repeated RINGING
     * broadcasts do nothing. offHookReceived and offHookHandled are set on OFFHOOK and cleared on
     * IDLE; offHookHandled stops onOffHook from acting twice for one call.
     */
    public static boolean shouldAnnounce = false, ringing = false, offHookReceived = false, offHookHandled;
    /**
     * incomingNumber keeps the caller seen on RINGING below P, so that OFFHOOK and IDLE can tell
     * an incoming call from one with no recorded number. lastNumber is copied from
     * MyCallScreeningService_crew.lastNumber on P and up.
     */
    public static String lastNumber = "", incomingNumber;
    public static int defaultCount = 1;
    public AudioManager audioManager;
    public PhoneNumberUtil phoneUtil;
    /**
     * Filled by parsing the caller; formattedNumber is "+" plus country code plus national number,
     * for example "+14155550123" gives "1" and "4155550123". It keeps its earlier value when a
     * number parses but is not valid.
     */
    public String countryCode, nationalNumber, formattedNumber;
    public PhoneNumberChecker numberFilter;
    public ITelephony telephony;
    public TelephonyManager telephonyManager;
    /**
     * Cleared right after a blocked call is ended, so it is only true between the block check and
     * endCall.
     */
    public boolean blocked = false;
    /**
     * Static like the flags above: each broadcast gets a new receiver, so the off-hook broadcast
     * can remove the runnable the ringing broadcast posted.
     */
    public static Handler handler;
    /**
     * The delayed task posted on handler: a screen launch below P, or a CallServiceStarter run on
     * P and up. Cleared handler means nothing left to cancel.
     */
    public static Runnable pendingRunnable;

    /**
     * Runs once per phone-state broadcast. The steps common to all states run before the state
     * branch, so they also happen when the state extra is missing.
     */
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // May be null; then none of the three state branches runs.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        announcerPrefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        colorCallingPrefs = context.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
        context.getSharedPreferences("prefService", Context.MODE_PRIVATE);
        announcerEnabled = announcerPrefs.getBoolean("isEnableCallAnnouncer", false);
        colorCallingEnabled = colorCallingPrefs.getBoolean("isEnabled", false);
        numberFilter = new PhoneNumberChecker(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // If this fails, phoneUtil stays null and the ringing path below uses the raw incoming
        // number instead of the "+"-prefixed form.
        try
        {
            phoneUtil = AppUtils.getPhoneNumberUtil(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


        // Any phone-state change, including IDLE, sends "Turn Off" to a running torch or SOS light
        // service. On O and up a background start must use startForegroundService.
        try
        {
            if (AppUtils.isServiceRunning(TorchServiceController_crew.class, context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(new Intent(context, TorchServiceController_crew.class).setAction("Turn Off"));
                else
                    context.startService(new Intent(context, TorchServiceController_crew.class).setAction("Turn Off"));
            }
            if (AppUtils.isServiceRunning(SOSLightService_crew.class, context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(new Intent(context, SOSLightService_crew.class).setAction("Turn Off"));
                else
                    context.startService(new Intent(context, SOSLightService_crew.class).setAction("Turn Off"));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Incoming call ringing.
        if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))
        {
            // Only the first RINGING of a call acts; ringing stays true until IDLE resets it.
            if (!ringing)
            {
                ringing = true;
                // On P and up the caller comes from the screening service and no reflection is
                // used; the number extra is not read here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    onRinging(context);
                else
                {
                    try
                    {
                        // ITelephony is obtained through reflection so blocked calls can be ended
                        Class telephonyClass = telephonyManager.getClass();
                        // getITelephony is a non-public TelephonyManager method, so it is looked
                        // up by reflection and made accessible. If that throws, the outer catch
                        // skips blocking, the caller screen and the announcement for this ring.
                        Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
                        getITelephonyMethod.setAccessible(true);
                        // offHookReceived is true when a call went off-hook since the last IDLE.
                        // For example, during an outgoing call a second incoming call rings, and
                        // it is then ignored.
                        if (!offHookReceived)
                        {
                            telephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                            // Saved in the static field for the OFFHOOK and IDLE broadcasts of the
                            // same call; the local name shadows the static one.
                            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            IncomingCallReceiver_crew.incomingNumber = incomingNumber;
                            // Blocking is only checked when the user enabled it and the extra
                            // carries a number.
                            if (announcerPrefs.getBoolean("isBlockingEnabled", false))
                            {
                                if (incomingNumber != null)
                                {
                                    if (phoneUtil != null)
                                    {
                                        // "PK" is the default region, used only when the number
                                        // has no international prefix. A NumberParseException here
                                        // is not caught by the inner try further down; it reaches
                                        // the outer catch and ends all ringing handling.
                                        Phonenumber.PhoneNumber numProto = phoneUtil.parse(incomingNumber, "PK");
                                        if (phoneUtil.isValidNumber(numProto))
                                        {
                                            countryCode = String.valueOf(numProto.getCountryCode());
                                            nationalNumber = String.valueOf(numProto.getNationalNumber());
                                            formattedNumber = "+" + countryCode + nationalNumber;
                                        }
                                    } else
                                    {
                                        formattedNumber = incomingNumber;
                                    }

                                    // The blocked-list check gets the "+country+national" form
                                    // when parsing succeeded, otherwise the raw number.
                                    blocked = numberFilter.isBlockedNumber(formattedNumber);
                                    if (blocked)
                                    {
                                        // The ringer is silenced before the call is ended.
                                        // Processing then goes on, so a blocked call can still
                                        // post the ring event and reach the announcer checks.
                                        telephony.silenceRinger();
                                        telephony.endCall();
                                        blocked = false;
                                    }
                                }
                            }
                            // Parses the number a second time. Parse failures here are caught by
                            // the inner catch, so only the screen or announcement step is lost.
                            if (incomingNumber != null)
                            {
                                try
                                {
                                    if (phoneUtil != null)
                                    {
                                        Phonenumber.PhoneNumber numProto = phoneUtil.parse(incomingNumber, "PK");
                                        if (phoneUtil.isValidNumber(numProto))
                                        {
                                            countryCode = String.valueOf(numProto.getCountryCode());
                                            nationalNumber = String.valueOf(numProto.getNationalNumber());
                                            formattedNumber = "+" + countryCode + nationalNumber;
                                        }
                                    } else
                                    {
                                        formattedNumber = incomingNumber;
                                    }

                                    // No ring event is posted when formattedNumber is still null,
                                    // for example when the number failed validation and nothing
                                    // set it earlier.
                                    if (formattedNumber != null)
                                    {
                                        // callEnded false tells EventBus subscribers that a call
                                        // started ringing; OFFHOOK and IDLE post true.
                                        CallScreenEvent ringEvent = new CallScreenEvent();
                                        ringEvent.setCallEnded(false);
                                        org.greenrobot.eventbus.EventBus.getDefault().post(ringEvent);
                                    }
                                    // Local copies read fresh from preferences;
                                    // colorCallingEnabled shadows the field of the same name.
                                    Boolean isEnableAnnounce = announcerPrefs.getBoolean("isEnableCallAnnouncer", false);
                                    Boolean colorCallingEnabled = colorCallingPrefs.getBoolean("isEnabled", false);
                                    Log.d("stateTesting", "Ringing");
                                    Log.d("receiverTesting", "Announcer : " + isEnableAnnounce);
                                    Log.d("receiverTesting", "ColorCalling : " + colorCallingEnabled);

                                    // The caller screen takes precedence; when it is on, no
                                    // announcement is started for this ring.
                                    if (colorCallingEnabled)
                                    {
                                        String contactName;


                                        // Without READ_CONTACTS, contactName equals the number, so
                                        // callingName is left out of the intent.
                                        if (hasContactsPermission(context)) {
                                            contactName = getContactName(context, incomingNumber);
                                        } else {
                                            contactName = incomingNumber;
                                        }

                                        // NEW_TASK is needed to start an activity from a receiver
                                        // context; CLEAR_TOP reuses an existing call screen
                                        // instead of stacking another.
                                        Intent sysCallScreenIntent = new Intent(context, ActivityCallScreen_crew.class);
                                        sysCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        sysCallScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        sysCallScreenIntent.putExtra("callingNumber", incomingNumber);

                                        // getContactName returns "Unknown Number" when no
                                        // contact matches. That differs from the number, so the
                                        // label is passed as callingName too. Without contacts
                                        // permission no name is sent.
                                        if (!contactName.equals(incomingNumber))
                                        {
                                            sysCallScreenIntent.putExtra("callingName", contactName);
                                        }

                                        // The launch is delayed one second on the looper of the
                                        // thread running onReceive. An OFFHOOK within that second
                                        // removes the runnable, so a quickly answered call never
                                        // opens the screen.
                                        handler = new Handler(Looper.myLooper());
                                        pendingRunnable = new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                context.startActivity(sysCallScreenIntent);
                                            }
                                        };
                                        handler.postDelayed(pendingRunnable, 1000);

                                    }
                                    else if (isEnableAnnounce)
                                    {
                                        // Any announcement already running is stopped before a new
                                        // decision is made.
                                        if (AppUtils.isServiceRunning(CallService_crew.class, context)) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                                            else
                                                context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                                        }
                                        // Announcer modes: 0 announces every caller, 1 only
                                        // numbers in the announcer list, 2 only numbers not in
                                        // contacts. A missing preference gives 0, and any other
                                        // value announces nothing.
                                        int announcingList = announcerPrefs.getInt("AnnouncerList", 0);
                                        switch (announcingList)
                                        {
                                            case 0:
                                                shouldAnnounce = true;
                                                Log.d("startAnnouncingTesting", "startAnnouncing case 0: " + shouldAnnounce);
                                                break;
                                            case 1:
                                                // The list check uses AppUtils.toStoredNumber, not
                                                // the "+country+national" form built above.
                                                formattedNumber = AppUtils.toStoredNumber(incomingNumber, context);
                                                if (numberFilter.isAnnouncerNumber(formattedNumber))
                                                    shouldAnnounce = true;
                                                else
                                                {
                                                    shouldAnnounce = false;
                                                    Log.d("startAnnouncingTesting", "startAnnouncer case 1: " + shouldAnnounce);
                                                }
                                                break;
                                            case 2:
                                                if (hasContactsPermission(context))
                                                {
                                                    // Mode 2 without contacts permission announces
                                                    // nothing, because unknown callers cannot be told
                                                    // apart from contacts.
                                                    shouldAnnounce = !contactExists(context, incomingNumber);
                                                }
                                                else
                                                {
                                                    shouldAnnounce = false;
                                                }
                                                Log.d("startAnnouncingTesting", "startAnnouncer case 2: " + shouldAnnounce);
                                                break;
                                            default:
                                                shouldAnnounce = false;
                                        }

                                        if (shouldAnnounce)
                                        {
                                            // The ringer mode decides whether the announcement is
                                            // allowed: normal always allows it; silent and vibrate
                                            // allow it only when their own preference is on.
                                            switch (audioManager.getRingerMode())
                                            {
                                                // Silent mode returns in both cases, so
                                                // CallService_crew.isAnnouncing is left as it was
                                                // when silent announcing is off.
                                                case AudioManager.RINGER_MODE_SILENT:
                                                    if (announcerPrefs.getBoolean("AnnouncewhileSilentMode", false))
                                                    {
                                                        CallService_crew.isAnnouncing = true;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                            context.startForegroundService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                        else
                                                            context.startService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                        Log.e("Send Broadcast2 silent", "Sent2");
                                                    }
                                                    return;
                                                case AudioManager.RINGER_MODE_NORMAL:
                                                    CallService_crew.isAnnouncing = true;
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                        context.startForegroundService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                    else
                                                        context.startService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                    Log.i("SendBroadcast2Normal", "Sent2 sfss");
                                                    return;
                                                // Vibrate mode with its preference off falls through
                                                // to clear isAnnouncing after sending stopServ.
                                                case AudioManager.RINGER_MODE_VIBRATE:
                                                    if (announcerPrefs.getBoolean("AnnouncewhileVibrateMode", false))
                                                    {
                                                        CallService_crew.isAnnouncing = true;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                            context.startForegroundService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                        else
                                                            context.startService(new Intent(context, CallService_crew.class).setAction("mainServ"));
                                                        Log.e("Send Broadcast2 vibrate", "Sent2");
                                                        return;
                                                    }
                                                    else
                                                    {

                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                                            context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                                                        else
                                                            context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                                                    }
                                                    break;
                                                // Any other ringer mode returns without announcing.
                                                default:
                                                    return;
                                            }

                                        }
                                        // Only a caller the list mode leaves out and the vibrate
                                        // case with vibrate announcing off get here; every other
                                        // ringer path returns first.
                                        CallService_crew.isAnnouncing = false;
                                    }
                                } catch (NumberParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } else if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
            Log.d("interfaceTesting", "Reciever OffHook : " + ringing);
            // Any SMS announcement is stopped with an "events"="stop" extra, but only on O and up.
            if (AppUtils.isServiceRunning(SMSAnnouncerService_crew.class, context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent serviceIntent = new Intent(context, SMSAnnouncerService_crew.class);
                    serviceIntent.putExtra("events", "stop");
                    context.startForegroundService(serviceIntent);
                }

            }



            // On P and up only calls seen ringing are handled; onOffHook also checks this and
            // offHookHandled itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                if (ringing)
                {
                    onOffHook(context);
                }
            }
            else
            {
                // Below P the OFFHOOK extra may carry no number, so the static number saved on
                // RINGING decides what to stop.
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (incomingNumber != null)
                {
                    formattedNumber = AppUtils.toStoredNumber(incomingNumber, context);
                }
                Boolean isEnableAnnounce = announcerPrefs.getBoolean("isEnableCallAnnouncer", false);
                Log.d("stateTesting", "OffHook");
                if (isEnableAnnounce)
                {
                    incomingNumber = IncomingCallReceiver_crew.incomingNumber;
                    CallService_crew.isAnnouncing = false;
                    // A null saved number means no ring was recorded, as for an outgoing call; a
                    // running CallService_crew is still stopped.
                    if (incomingNumber == null)
                    {
                        if (AppUtils.isServiceRunning(CallService_crew.class, context)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (AppUtils.isServiceRunning(CallService_crew.class, context)) {
                                    context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                                }
                            } else {
                                context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                            }
                        }
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            if (AppUtils.isServiceRunning(CallService_crew.class, context)) {
                                context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                            }
                        } else
                        {
                            // Below O, stopServ is sent even when the service is not running.
                            context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                        }
                        // Cancels any alarm aimed at AlarmReceiver_crew. The PendingIntent must
                        // match the scheduled one (same request code 0 and same component) for
                        // cancel to find it.
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent alarmIntent = new Intent(context, AlarmReceiver_crew.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                        if (alarmManager != null)
                        {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                }

                // The call-ended event is posted whatever the announcer setting, so screens
                // listening for it close on answer.
                CallScreenEvent stopAnim = new CallScreenEvent();
                stopAnim.setCallEnded(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(stopAnim);

                // Removes the delayed caller-screen launch if it has not run yet; handler is
                // nulled so the next check skips.
                if (handler != null && pendingRunnable != null)
                {
                    handler.removeCallbacks(pendingRunnable);
                    handler = null;
                }
            }
            // Set on every API level. Below P this keeps a later RINGING from acting until IDLE;
            // on P and up onOffHook has already set offHookHandled.
            offHookReceived = true;
            offHookHandled = true;

        }
        else if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))
        {
            Log.d("interfaceTesting", "Reciever IDLE : "+ringing+"_"+offHookHandled);

            // On P and up onCallIdle does work only while ringing is still true, that is, after a
            // ring that onOffHook did not close.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                if (ringing)
                {
                    onCallIdle(context);
                }
            }
            else
            {
                // A number in the extra clears offHookReceived early. It is cleared again
                // unconditionally at the end of both branches.
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (incomingNumber != null)
                {
                    offHookReceived = false;
                    formattedNumber = AppUtils.toStoredNumber(incomingNumber,context);
                }
                Boolean isEnableAnnounce = announcerPrefs.getBoolean("isEnableCallAnnouncer", false);
                Boolean colorCallingEnabled = colorCallingPrefs.getBoolean("isEnabled", false);
                Log.d("stateTesting", "IDLE");

                // Four cases: announcer only stops CallService_crew and cancels the alarm; caller
                // screen only posts call-ended; both or neither post call-ended and also broadcast
                // "avengers" with flashAven=finish.
                if (isEnableAnnounce && !colorCallingEnabled)
                {
                    incomingNumber = IncomingCallReceiver_crew.incomingNumber;
                    CallService_crew.isAnnouncing = false;
                    if (incomingNumber == null)
                    {
                        if (AppUtils.isServiceRunning(CallService_crew.class, context))
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                            else
                                context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                        }
                    } else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            if (AppUtils.isServiceRunning(CallService_crew.class, context))
                                context.startForegroundService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                        } else
                            context.startService(new Intent(context, CallService_crew.class).setAction("stopServ"));
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent alarmIntent = new Intent(context, AlarmReceiver_crew.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                        if (alarmManager != null)
                            alarmManager.cancel(pendingIntent);
                    }
                }else if(!isEnableAnnounce && colorCallingEnabled){
                    offHookHandled = false;
                    CallScreenEvent stopAnim = new CallScreenEvent();
                    stopAnim.setCallEnded(true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(stopAnim);
                }
                else
                {
                    offHookHandled = false;
                    CallScreenEvent stopAnim = new CallScreenEvent();
                    stopAnim.setCallEnded(true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(stopAnim);

                    // An implicit broadcast; only receivers registered for this action get it.
                    Intent nIntent = new Intent("avengers");
                    nIntent.putExtra("flashAven", "finish");
                    context.sendBroadcast(nIntent);
                }
                offHookReceived = false;
            }
            // After each call, services that announce messages or battery state are started again
            // if any related preference is on.
            Boolean whatsAppSenderName = announcerPrefs.getBoolean("whatsAppSenderName", false);
            Boolean whatsAppMessageContent = announcerPrefs.getBoolean("whatsAppMessageContent", false);
            Boolean smsSender = announcerPrefs.getBoolean("sms", false);
            Boolean smsMessageContent = announcerPrefs.getBoolean("smscontent", false);
            Boolean battery = announcerPrefs.getBoolean("isBatteryAnnounce", false);
            if (whatsAppSenderName || whatsAppMessageContent || smsSender || smsMessageContent || battery)
            {
                // Example: API 30, battery announcing on, SMS service not running, so
                // SMSAnnouncerService_crew is started in the foreground. Below O with battery off,
                // nothing is started because only the O-and-up branch starts a service.
                boolean isBatteryAnnounce = announcerPrefs.getBoolean("isBatteryAnnounce", false);
                boolean announcerRunning = AppUtils.isServiceRunning(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? BatteryAnnouncerService_crew.class : SMSAnnouncerService_crew.class, context);
                // Below API 26 the battery announcer service is started directly; on 26 and up the
                // SMS announcer service is started in the foreground. The running check above looks
                // at the service that is started.
                if(isBatteryAnnounce){
                    if(!announcerRunning){
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            Intent serviceIntent = new Intent(context, BatteryAnnouncerService_crew.class);
                            context.startService(serviceIntent);
                        } else {
                                Intent serviceIntent = new Intent(context, SMSAnnouncerService_crew.class);
                                context.startForegroundService(serviceIntent);
                        }
                        }
                }else {
                    if(!announcerRunning){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent serviceIntent = new Intent(context, SMSAnnouncerService_crew.class);
                            context.startForegroundService(serviceIntent);
                        }
                    }
                }

            }
            // Resets the per-call flags on every API level, so the next call starts from a clean
            // state even if an earlier step threw nothing but left flags set.
            ringing = false;
            offHookHandled = false;
            offHookReceived = false;
        }
    }

    /**
     * On P and up, called once per call from the first RINGING. Does nothing without a number from
     * the screening service. The caller screen wins over the announcer, as in the branch below P.
     */
    public final void onRinging(final Context context)
    {
        lastNumber = MyCallScreeningService_crew.lastNumber;
        if (lastNumber != null && lastNumber.length() > 0)
        {
            if (colorCallingEnabled)
            {
                // A new handler replaces the static one; onOffHook, or the delayed runnable's own
                // check, decides whether the start still matters.
                handler = new Handler(Looper.myLooper());
                // Runs two seconds after the ring and starts colour calling through
                // CallServiceStarter. If the call has gone idle by then, it is started only when
                // CallService_crew.number is set and differs from lastNumber.
                pendingRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!ringing)
                        {
                            // Example: the call went idle, CallService_crew.number is "555" and
                            // lastNumber is "555", so the runnable returns and nothing is started.
                            if (CallService_crew.number == null || CallService_crew.number.equals(lastNumber))
                            {
                                return;
                            }
                        }
                        // The receiver instance itself is handed to CallServiceStarter together
                        // with the context.
                        new CallServiceStarter(IncomingCallReceiver_crew.this, context).run();
                    }
                };
                handler.postDelayed(pendingRunnable, 2000);
            }
            else if (announcerEnabled)
            {
                // start=true starts the announcement of lastNumber; onOffHook and onCallIdle send
                // the same number with start=false.
                Intent announcerIntent = new Intent(context, AnnouncerService_crew.class);
                announcerIntent.putExtra("number", lastNumber);
                announcerIntent.putExtra("start", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    context.startForegroundService(announcerIntent);
            }
        }
    }

    /**
     * Acts once per answered call on P and up, and only if a ring was seen; offHookHandled is set
     * before any work, so a repeated OFFHOOK returns at the guard.
     */
    public final void onOffHook(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !ringing || offHookHandled)
        {
            return;
        }

        offHookHandled = true;
        lastNumber = MyCallScreeningService_crew.lastNumber;
        if (lastNumber != null && lastNumber.length() > 0)
        {
            if (colorCallingEnabled)
            {
                // Clearing ringing makes onCallIdle skip this call, and makes the pending
                // two-second runnable return unless CallService_crew.number holds a different
                // number.
                ringing = false;
                CallScreenEvent stopAnim = new CallScreenEvent();
                // closeScreen is set, not setCallEnded, unlike the paths below P.
                stopAnim.closeScreen = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(stopAnim);

                Intent colorCallingIntent = new Intent(context, ColorCallingService_crew.class);
                colorCallingIntent.putExtra("start", false);
                // start=false tells ColorCallingService_crew to stop; it is sent without checking
                // whether the service runs.
                context.startForegroundService(colorCallingIntent);
            }
            else if (announcerEnabled)
            {
                Intent announcerIntent = new Intent(context, AnnouncerService_crew.class);
                announcerIntent.putExtra("number", lastNumber);
                announcerIntent.putExtra("start", false);
                // A plain startService here, while onRinging and onCallIdle use
                // startForegroundService.
                context.startService(announcerIntent);
                // Removes a runnable still waiting on the static handler, then drops the handler.
                if (handler != null && pendingRunnable != null)
                {
                    handler.removeCallbacks(pendingRunnable);
                    handler = null;
                }
            }
        }
        Log.d("phoneStateTesting", "OFF Hook");
    }

    /**
     * Handles a call that rang and went idle without onOffHook clearing ringing, such as a missed
     * or rejected call on P and up. Stop requests go only to services that are running, and the
     * flags are reset afterwards.
     */
    public final void onCallIdle(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return;
        }
        if (ringing)
        {
            lastNumber = MyCallScreeningService_crew.lastNumber;
            Log.d("numberTesting", "number : " + lastNumber);
            Log.d("numberTesting", "number : " + colorCallingEnabled);
            Log.d("numberTesting", "number : " + announcerEnabled);
            if (lastNumber != null && lastNumber.length() > 0)
            {
                if (colorCallingEnabled)
                {
                    // closeScreen tells subscribers to close the caller screen before the colour
                    // calling service is stopped.
                    CallScreenEvent stopAnim = new CallScreenEvent();
                    stopAnim.closeScreen = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(stopAnim);

                    if(AppUtils.isServiceRunning(ColorCallingService_crew.class,context)) {
                        Intent colorCallingIntent = new Intent(context, ColorCallingService_crew.class);
                        colorCallingIntent.putExtra("start", false);
                        context.startForegroundService(colorCallingIntent);
                    }
                }
                else if (announcerEnabled)
                {
                    if(AppUtils.isServiceRunning(AnnouncerService_crew.class,context)) {
                        Intent announcerIntent = new Intent(context, AnnouncerService_crew.class);
                        announcerIntent.putExtra("number", lastNumber);
                        announcerIntent.putExtra("start", false);
                        context.startForegroundService(announcerIntent);
                    }
                }
            }
            Log.d("phoneStateTesting", "IDLE");
            // onReceive clears these again right after; both resets leave the flags false for the
            // next call.
            ringing = false;
            offHookHandled = false;
        }
    }

    /**
     * True only if READ_CONTACTS is granted; the contacts queries below are only reached from the
     * ringing path after this check.
     */
    public final boolean hasContactsPermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param number the incoming phone number
     * @return true if the specified number is present in ContactsContract Database
     */
    public final boolean contactExists(Context context, String number) {
        Cursor cur = null;
        try {
            // PhoneLookup filter URI: the contacts provider matches the encoded number against
            // stored phone numbers; the number is URI-encoded so characters such as "+" or "#"
            // survive.
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
             // Returns true on the first matching row. A null cursor, no rows or an exception all
             // give false, which mode 2 of the announcer treats as an unknown caller and
             // announces.
             cur = context.getContentResolver().query(
                    lookupUri, mPhoneNumberProjection, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                Log.i("contactExists", "contactExists: true");
                cur.close();
                return true;
            }
            if (cur != null) {
                cur.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            if (cur != null) {
                cur.close();}
        }
        Log.i("contactExists", "contactExists: false");
        return false;
    }
    /**
     * Three results: the contact's display name when a row matches, the number itself when the
     * provider returns no cursor, and "Unknown Number" when there is no match or the query throws.
     * The caller screen compares the result with the number to decide whether to send callingName.
     */
    public String getContactName(Context context, String number) {
        String name = null;
        long contactId = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[] {
                            ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup._ID
                    },
                    null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Both columns are in the projection, so getColumnIndex finds them; only the
                    // first matching contact is used.
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                }
            } else {
                // No cursor from the provider: fall back to the number itself
                return number;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Runs on every exit, including the early return of the number, and closes the cursor
            // only if it exists and is still open.
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        // Return the name if found, else a placeholder label
        return name != null ? name : "Unknown Number";
    }
}
