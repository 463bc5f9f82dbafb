package com.elroria.callername.sms.announcer.callerid.free.model.event;

/**
 * Posted by IncomingCallReceiver_crew on the call state; closeScreen set closes the call screen.
 */
public class CallScreenEvent {
    public boolean closeScreen;

    public void setCallEnded(boolean callEnded) {
        this.closeScreen = callEnded;
    }
}
