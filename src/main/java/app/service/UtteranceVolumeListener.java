/*
 * Raises the media volume while the service speaks and puts it back afterwards. onStart sets
 * STREAM_MUSIC to the "mediaVolume" preference, defaulting to the service's announceVolume. onDone
 * restores the service's savedVolume. Below Android P, onDone also posts repeatRunnable on the
 * service's handler after repeatDelay. Errors do nothing.
 */
package app.service;

import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.UtteranceProgressListener;

import com.elroria.callername.sms.announcer.callerid.free.service.CallService_crew;

public class UtteranceVolumeListener extends UtteranceProgressListener {
    public final CallService_crew callService;

    public UtteranceVolumeListener(CallService_crew service) {
        this.callService = service;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onStart(String str) {
        if (this.callService.audioManager != null) {
            // The flags value 0 changes the volume without showing the volume UI or playing a
            // sound.
            this.callService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.callService.prefs.getInt("mediaVolume", this.callService.announceVolume), 0);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onDone(String str) {
        if (this.callService.audioManager != null) {
            this.callService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.callService.savedVolume, 0);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The repeat is scheduled only on releases before P.
            this.callService.handler.postDelayed(this.callService.repeatRunnable, this.callService.repeatDelay);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onError(String str) {
    }
}
