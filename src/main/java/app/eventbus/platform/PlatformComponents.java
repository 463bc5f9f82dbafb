/*
 * Creates one shared instance when the class loads, but only where an Android SDK is detected, by
 * reflectively calling the named implementation's public no-argument constructor. Each instance
 * pairs a config with a main-thread holder.
 */
package app.eventbus.platform;

import java.lang.reflect.Constructor;

import app.eventbus.PlatformConfig;

import org.greenrobot.eventbus.android.AndroidDependenciesDetector;

public abstract class PlatformComponents {
    public static final PlatformComponents instance;

    static {
        PlatformComponents pc = null;
        if (AndroidDependenciesDetector.isAndroidSDKAvailable()) {
            try {
                // Any Throwable here, such as a missing class or failed cast, is swallowed so
                // class loading still succeeds.
                Constructor<?> c = Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl").getConstructor(new Class[0]);
                pc = (PlatformComponents) c.newInstance(new Object[0]);
            } catch (Throwable th) {
                // Implementation not available; leave the instance unset.
            }
        }
        // Stays null off Android or on failure, so callers must check it.
        instance = pc;
    }

    public final ConfigHolder mainThread;
    public final PlatformConfig config;

    public PlatformComponents(PlatformConfig config, ConfigHolder mainThread) {
        this.config = config;
        this.mainThread = mainThread;
    }
}
