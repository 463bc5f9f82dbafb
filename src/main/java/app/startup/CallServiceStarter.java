/*
 * Looks up the contact name for the receiver's static lastNumber. On Android P and later it starts
 * ColorCallingService_crew as a foreground service with a start flag, the number and, when one was
 * found, the name. On older releases the lookup still runs, but nothing is started.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elroria.callername.sms.announcer.callerid.free.receiver.IncomingCallReceiver_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingService_crew;

public final class CallServiceStarter implements Runnable {
    public final IncomingCallReceiver_crew receiver;
    public final Context context;

    public CallServiceStarter(IncomingCallReceiver_crew receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A result equal to the number is treated as "no contact found" by the check below.
        String callingName = receiver.getContactName(context, IncomingCallReceiver_crew.lastNumber);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent intent = new Intent(context, ColorCallingService_crew.class);
            intent.putExtra("start", true);
            intent.putExtra("callingNumber", IncomingCallReceiver_crew.lastNumber);
            // Only pass a name when the lookup found something other than the number itself
            if (!callingName.equals(IncomingCallReceiver_crew.lastNumber)) {
                intent.putExtra("callingName", callingName);
            }
            // A service started this way has to call startForeground promptly, or Android stops
            // it.
            context.startForegroundService(intent);
        }
    }
}
