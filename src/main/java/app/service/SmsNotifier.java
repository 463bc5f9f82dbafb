package app.service;

import android.content.Intent;

import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;

/**
 * Runnable that starts a new SMS's repeat count and stores its title and message on the service
 * as the values to repeat, then announces them.
 */
public final class SmsNotifier implements Runnable {
    public final SMSAnnouncerService_crew service;
    public final Intent intent;

    public SmsNotifier(SMSAnnouncerService_crew service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.announcerType = "smsAnnouncing";
        this.service.repeatCount = 0;
        this.service.repeatSender = this.intent.getStringExtra("title");
        String messageText = this.intent.getStringExtra("message");
        this.service.repeatMessage = messageText;
        // A missing message is announced as an empty string, while repeatMessage still holds null.
        if (messageText != null) {
            this.service.announceSms(this.intent.getStringExtra("title"), this.intent.getStringExtra("message"));
        } else {
            this.service.announceSms(this.intent.getStringExtra("title"), "");
        }
    }
}
