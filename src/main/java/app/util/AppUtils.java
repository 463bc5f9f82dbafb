/*
 * Keeps one phone-number parser in a static field, built lazily on first use and reused by every
 * later number conversion, so only the first conversion pays for loading the metadata. The other
 * helpers hold no state: they query the activity and notification managers, rotate a bitmap
 * through a matrix, or inflate a dialog and wire its two buttons.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Static helpers shared by the screens and services: service state, listener
 * access, the stored number form, bitmaps and the "open settings" dialog.
 */
public final class AppUtils {
    /** The region the receiver parses incoming numbers with; numbers with a + ignore it. */
    public static final String DEFAULT_REGION = "PK";

    /**
     * Shared by all callers; it is created under the class lock in getPhoneNumberUtil and never
     * replaced afterwards.
     */
    private static PhoneNumberUtil phoneNumberUtil;

    private AppUtils() {
    }

    /** Same as RebootReceiver_crew.isServiceRunning: the service of that class is running. */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // The system service may come back null, in which case the answer is false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service; matching compares fully qualified
            // class names, so the package must match too.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** This app has notification-listener access. */
    public static boolean hasNotificationListenerAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The number in the stored form "+" country code, national number (as the receiver builds
     * it); null when it is null, can't be parsed or isn't a valid number.
     */
    public static String toStoredNumber(String number, Context context) {
        if (number == null) {
            return null;
        }
        try {
            PhoneNumberUtil util = getPhoneNumberUtil(context);
            // Throws NumberParseException for text that is not a number at all, which the catch
            // below turns into null.
            Phonenumber.PhoneNumber parsed = util.parse(number, DEFAULT_REGION);
            if (!util.isValidNumber(parsed)) {
                return null;
            }
            // Country code C and national number N are joined as "+CN" with no separators; because
            // the national number is a long, it cannot keep a leading zero.
            return "+" + parsed.getCountryCode() + parsed.getNationalNumber();
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The PhoneNumberUtil built as BackgroundLoadTask does, from the bundled metadata assets. */
    public static synchronized PhoneNumberUtil getPhoneNumberUtil(Context context) {
        if (phoneNumberUtil == null) {
            // The application context is used so that the cached parser holds no reference to an
            // activity.
            phoneNumberUtil = PhoneNumberUtil.createInstance(new AssetStreamLoader(context.getApplicationContext()));
        }
        return phoneNumberUtil;
    }

    /** The bitmap rotated by that many degrees. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The true flag filters the rotated pixels; the new bitmap is sized to the rotated bounds,
        // so a 90-degree turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The "permission needed, open settings" dialog for that permission, not yet shown. */
    public static AlertDialog createPermissionDialog(Activity activity, String permission) {
        // Inflated with no parent because the dialog, not a view group, hosts this view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_permission_settings, null);
        // The dialog is created before the listeners are attached, so both buttons can be handed
        // the same instance.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        ((TextView) view.findViewById(R.id.txtPermissionMessage))
                .setText(activity.getString(R.string.permission_needed, permission));
        view.findViewById(R.id.btnOpenSettings).setOnClickListener(new SettingsClickListener(activity, dialog));
        view.findViewById(R.id.btnCancel).setOnClickListener(new DismissClickListener(dialog));
        return dialog;
    }
}
