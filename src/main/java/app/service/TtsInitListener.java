/*
 * Configures the call service's TextToSpeech engine once it has initialized, then decides whether
 * to speak the incoming caller. It sets the language from the saved "speakingLocale" (falling back
 * to US English), then pitch and speed. Only with a usable language and "isEnableCallAnnouncer" on
 * does it copy the receiver's static incoming number onto the service and choose the service's
 * announcing flag by the "AnnouncerList" mode. The phone's ringer mode then gates the call to
 * announceCaller. It reads tts, prefs, audioManager and phoneNumberChecker from CallService_crew
 * and writes its callerNumber, callerName and announcing fields.
 */
package app.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.elroria.callername.sms.announcer.callerid.free.receiver.IncomingCallReceiver_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.CallService_crew;

import java.util.Locale;

/**
 * The engine calls this listener after the service's TextToSpeech is constructed, so tts must
 * already be assigned on the service when onInit runs.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    /**
     * The service whose fields this listener both reads and writes; it is also the Context for the
     * permission check and the contacts query.
     */
    public final CallService_crew callService;

    public TtsInitListener(CallService_crew service) {
        this.callService = service;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public void onInit(int status) {
        // On any status other than SUCCESS nothing is configured or announced.
        if (status == TextToSpeech.SUCCESS) {
            int language;
            try {
                // setLanguage returns an int status that is checked below. A non-null saved code
                // is converted by CallService_crew.toLocale. An exception from that conversion or
                // from setLanguage lands in the catch, which retries with Locale.US.
                language = this.callService.tts.setLanguage(this.callService.prefs.getString("speakingLocale", "us") != null ? CallService_crew.toLocale(this.callService, this.callService.prefs.getString("speakingLocale", "us")) : Locale.US);
            } catch (Exception e2) {
                language = this.callService.tts.setLanguage(Locale.US);
                e2.printStackTrace();
            }
            // Pitch and speed default to 1.0. A failure here is only logged and does not stop the
            // announcement.
            try {
                this.callService.tts.setPitch(this.callService.prefs.getFloat("pitch", 1.0f));
                this.callService.tts.setSpeechRate(this.callService.prefs.getFloat("speed", 1.0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With either LANG_MISSING_DATA or LANG_NOT_SUPPORTED as the result nobody is
            // announced.
            if (language != TextToSpeech.LANG_MISSING_DATA && language != TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.i("SendBroadcast2Normal", "Sent2 yessssNOtttt" + IncomingCallReceiver_crew.incomingNumber);
                // With the announcer switched off, the engine stays configured but nothing is
                // spoken.
                if (this.callService.prefs.getBoolean("isEnableCallAnnouncer", false)) {
                    // Copies the receiver's static number at this moment, so later mode checks use
                    // this snapshot.
                    this.callService.callerNumber = IncomingCallReceiver_crew.incomingNumber;
                    // Mode 0 announces every caller, 1 only numbers the checker accepts, 2 only
                    // numbers missing from the contacts, and any other value none.
                    int announcerMode = this.callService.prefs.getInt("AnnouncerList", 0);
                    if (announcerMode == 0) {
                        this.callService.announcing = true;
                        Log.d("startAnnouncingTesting", "startAnnouncing case 0: " + this.callService.announcing);
                    } else if (announcerMode == 1) {
                        if (this.callService.callerNumber != null) {
                            // callerName here holds the result of AppUtils.toStoredNumber, and
                            // that value is what isAnnouncerNumber tests.
                            this.callService.callerName = AppUtils.toStoredNumber(this.callService.callerNumber, this.callService);
                            if (this.callService.phoneNumberChecker.isAnnouncerNumber(this.callService.callerName)) {
                                this.callService.announcing = true;
                            } else {
                                this.callService.announcing = false;
                                Log.d("startAnnouncingTesting", "startAnnouncer case 1: " + this.callService.announcing);
                            }
                        } else {
                            this.callService.announcing = false;
                            Log.d("startAnnouncingTesting", "startAnnouncer case 1: " + this.callService.announcing);
                        }
                    } else if (announcerMode != 2) {
                        this.callService.announcing = false;
                    } else {
                        // Announce only callers that are not saved in the contacts
                        // With a null number, announcing keeps whatever value it already had.
                        if (this.callService.callerNumber != null) {
                            // Only PERMISSION_GRANTED for READ_CONTACTS enables the lookup; otherwise
                            // mode 2 stays silent.
                            if (ContextCompat.checkSelfPermission(this.callService, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                boolean exists = false;
                                try {
                                    // PhoneLookup's filter URI matches the number against saved
                                    // contacts; Uri.encode keeps characters such as '+' or '#'
                                    // intact inside the path segment.
                                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.callService.callerNumber));
                                    // The query may return null, and only the presence of a row
                                    // matters, not the projected values.
                                    Cursor cursor = this.callService.getContentResolver().query(uri, new String[]{"_id", "number", "display_name"}, null, null, null);
                                    if (cursor != null) {
                                        boolean found = false;
                                        try {
                                            if (cursor.moveToFirst()) {
                                                Log.i("contactExists", "contactExists: true");
                                                found = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The finally block closes the cursor even when
                                            // moveToFirst throws.
                                            cursor.close();
                                        }
                                        // exists stays false if the query throws or returns null,
                                        // so a failed lookup counts as an unknown caller and mode
                                        // 2 announces it.
                                        exists = found;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!exists) {
                                    Log.i("contactExists", "contactExists: false");
                                }
                                // Inverted on purpose for mode 2: a found contact gives false,
                                // silence; no match gives true.
                                this.callService.announcing = !exists;
                            } else {
                                this.callService.announcing = false;
                            }
                        }
                        Log.d("startAnnouncingTesting", "startAnnouncer case 2: " + this.callService.announcing);
                    }
                    // Of the three ringer modes, normal needs only
                    // announcing; vibrate and silent each also need their own preference.
                    int ringerMode = this.callService.audioManager.getRingerMode();
                    // Example: in vibrate mode with AnnouncewhileVibrateMode false, the method
                    // returns without speaking even when announcing is true.
                    if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && this.callService.announcing) {
                                // Passes the receiver's static incomingNumber rather than the
                                // service's callerNumber field.
                                this.callService.announceCaller(IncomingCallReceiver_crew.incomingNumber);
                                return;
                            }
                            return;
                        }
                        if (this.callService.prefs.getBoolean("AnnouncewhileVibrateMode", false) && this.callService.announcing) {
                            this.callService.announceCaller(IncomingCallReceiver_crew.incomingNumber);
                            return;
                        }
                        return;
                    }
                    // Silent mode speaks only when AnnouncewhileSilentMode is true and announcing
                    // is set; the log line runs whenever the preference is true.
                    if (this.callService.prefs.getBoolean("AnnouncewhileSilentMode", false) && this.callService.prefs.getBoolean("AnnouncewhileSilentMode", false)) {
                        if (this.callService.announcing) {
                            this.callService.announceCaller(IncomingCallReceiver_crew.incomingNumber);
                        }
                        Log.d("Send Broadcast2 silent", "Sent2");
                    }
                }
            }
        }
    }
}
