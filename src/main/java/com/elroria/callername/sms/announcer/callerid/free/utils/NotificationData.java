package com.elroria.callername.sms.announcer.callerid.free.utils;

/**
 * Sender and text of the last parsed SMS notification, shared by the notification listener.
 */
public class NotificationData {
    public static String callerName;
    public static String callerNumber;
}
