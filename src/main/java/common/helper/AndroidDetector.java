package common.helper;

import android.os.Looper;

/**
 * Tells whether the code runs on Android, as EventBus checks it: a main looper is there.
 */
public final class AndroidDetector {
    private AndroidDetector() {
    }

    public static boolean isAndroidAvailable() {
        try {
            return Looper.getMainLooper() != null;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
