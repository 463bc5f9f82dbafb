/*
 * Two global mutable strings for a caller's name and number, both starting empty.
 */
package app.util;

public class Constants {
    public static String callerName = "";
    public static String callerNumber = "";
}
