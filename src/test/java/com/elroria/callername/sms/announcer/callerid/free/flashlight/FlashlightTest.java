/*
 * Covers the flashlight screens and the flash alerts: the torch and SOS buttons, the bright
 * screen's write-settings grant and brightness handling, the call receiver turning both lights
 * off, and the flash-on-call switches. The screen never touches the camera itself; it starts a
 * service. deliver takes that started intent and runs it as a start command, creating the service
 * the first time and reusing the running controller after that. The Before hook registers one
 * back-facing camera with ShadowCamera so the services can open one. The alert preferences live in
 * "CallNameAnnouncer".
 */
package com.elroria.callername.sms.announcer.callerid.free.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.flashoncall.ActivityFlashonCall;
import com.elroria.callername.sms.announcer.callerid.free.receiver.IncomingCallReceiver_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SOSLightService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.TorchServiceController_crew;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

/** Flashlight (torch, SOS, bright screen) and flash on call / SMS. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void oneBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Runs the service command the screen asked for, as the system would. */
    private <T extends android.app.Service> ServiceController<T> deliver(Class<T> type, ServiceController<T> running) {
        // Consumes the service intent the screen started and checks that it targets the expected
        // class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The first command creates the service; later commands go to the same instance, as they
        // would for a service that is already running.
        ServiceController<T> controller = running != null ? running : Robolectric.buildService(type, started).create();
        // startCommand is called with flags 0 and start id 1.
        return controller.withIntent(started).startCommand(0, 1);
    }

    @Test
    public void torchButtonTurnsTheTorchOnAndOff() {
        ActivityFlashlight screen = Robolectric.buildActivity(ActivityFlashlight.class).setup().get();
        // no ad from the stand-in: the placeholder shows
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adPlaceText).getVisibility());

        screen.binding.btnFlash.performClick();
        // The screen's state and label change at once, before the service has run.
        assertTrue(screen.getTorchOn());
        assertEquals("Tap to turn off", screen.binding.textTap.getText().toString());
        ServiceController<TorchServiceController_crew> torch = deliver(TorchServiceController_crew.class, null);
        // Only after its start command does the service hold the camera in torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.get().camera.getParameters().getFlashMode());
        // The service shows a foreground notification while the torch is on.
        assertNotNull(shadowOf(torch.get()).getLastForegroundNotification());

        screen.binding.btnFlash.performClick();
        assertFalse(screen.getTorchOn());
        assertEquals("Tap to turn on", screen.binding.textTap.getText().toString());
        // The second command to the same instance makes it stop itself; destroy then releases the
        // camera and leaves the field null.
        deliver(TorchServiceController_crew.class, torch);
        assertTrue(shadowOf(torch.get()).isStoppedBySelf());
        torch.destroy();
        assertEquals(null, torch.get().camera);
    }

    @Test
    public void sosBlinksTheTorchUntilTurnedOff() throws Exception {
        ActivityFlashlight screen = Robolectric.buildActivity(ActivityFlashlight.class).setup().get();
        screen.binding.btnSOS.performClick();
        assertTrue(screen.getSosOn());
        ServiceController<SOSLightService_crew> sos = deliver(SOSLightService_crew.class, null);
        Set<String> modes = new HashSet<>();
        int changes = 0;
        String last = null;
        // Samples every 50 ms, at most 40 times (about 2 seconds), and stops after three changes;
        // a null camera or an unchanged mode is not counted as a change.
        for (int i = 0; i < 40 && changes < 3; i++) {
            Thread.sleep(50);
            Camera camera = sos.get().camera;
            String mode = camera == null ? null : camera.getParameters().getFlashMode();
            if (mode != null && !mode.equals(last)) {
                changes++;
                last = mode;
                modes.add(mode);
            }
        }
        // Seeing both torch and off shows that the light actually blinks rather than staying in
        // one mode.
        assertTrue("modes seen: " + modes, modes.contains(Camera.Parameters.FLASH_MODE_TORCH) && modes.contains(Camera.Parameters.FLASH_MODE_OFF));
        // A wake lock is held while the light blinks.
        assertTrue(sos.get().wakeLock.isHeld());

        screen.binding.btnSOS.performClick();
        assertFalse(screen.getSosOn());
        deliver(SOSLightService_crew.class, sos);
        assertTrue(shadowOf(sos.get()).isStoppedBySelf());
        sos.destroy();
        // After destroy the blinking loop is stopped and the wake lock is released.
        assertFalse(sos.get().running);
        assertFalse(sos.get().wakeLock.isHeld());
    }

    private void setWriteSettings(int mode) {
        // Sets the write-settings app op for this uid and package, which decides whether the
        // screen may change brightness.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void brightScreenNeedsTheWriteSettingsGrantAndRaisesBrightnessWhileShown() {
        ActivityFlashlight screen = Robolectric.buildActivity(ActivityFlashlight.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // without the grant: the system's write-settings page
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        screen.binding.btnLed.performClick();
        // Without the grant, the button opens the system's write-settings page instead of the
        // bright screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        screen.binding.btnLed.performClick();
        assertEquals(ActivityBrightnessControl.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The user's own level and automatic mode come back when the screen is left
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
        // The user's own level, 60, and automatic mode are set before the bright screen opens.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        ActivityController<ActivityBrightnessControl> bright = Robolectric.buildActivity(ActivityBrightnessControl.class).setup();
        // While the screen is shown, brightness is raised to 255, the top of the 0 to 255 range.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        bright.pause();
        // Pausing restores both the level 60 and the automatic mode.
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // and the same for the blinking screen
        Robolectric.buildActivity(ActivityBlinkLight.class).setup().pause().stop().destroy();
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void aCallStateChangeTurnsTorchAndSosOff() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> type : new Class<?>[]{TorchServiceController_crew.class, SOSLightService_crew.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            running.add(info);
        }
        // The receiver reads the running services from ActivityManager; listing both makes it send
        // a turn-off command to each.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        // OFFHOOK is the state in which a call is active.
        new IncomingCallReceiver_crew().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // The commands are sent in order: the torch first, then SOS.
        Intent torch = shadowOf(app).getNextStartedService();
        Intent sos = shadowOf(app).getNextStartedService();
        assertEquals(TorchServiceController_crew.class.getName(), torch.getComponent().getClassName());
        // Both commands carry the action "Turn Off".
        assertEquals("Turn Off", torch.getAction());
        assertEquals(SOSLightService_crew.class.getName(), sos.getComponent().getClassName());
        assertEquals("Turn Off", sos.getAction());
    }

    @Test
    public void flashOnCallSwitchesStoreTheirPrefsAndShowThemAgain() {
        ActivityFlashonCall screen = Robolectric.buildActivity(ActivityFlashonCall.class).setup().get();
        ((SwitchButton) screen.findViewById(R.id.switchFlashAlertCaller)).setChecked(true);
        // Checking the caller switch writes only flashAlertCaller and leaves flashAlertSMS false.
        assertTrue(app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).getBoolean("flashAlertCaller", false));
        assertFalse(app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).getBoolean("flashAlertSMS", false));
        ((SwitchButton) screen.findViewById(R.id.switchFlashAlertSMS)).setChecked(true);
        assertTrue(app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).getBoolean("flashAlertSMS", false));

        // A new instance reads the stored values back into both switches.
        ActivityFlashonCall reopened = Robolectric.buildActivity(ActivityFlashonCall.class).setup().get();
        assertTrue(((SwitchButton) reopened.findViewById(R.id.switchFlashAlertCaller)).isChecked());
        assertTrue(((SwitchButton) reopened.findViewById(R.id.switchFlashAlertSMS)).isChecked());
    }
}
