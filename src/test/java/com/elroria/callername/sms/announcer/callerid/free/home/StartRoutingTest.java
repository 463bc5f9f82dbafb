/*
 * Robolectric tests of the start-up chain: the permissions screen, then the dialer screen that
 * requests the call-screening role, then the splash, then MainActivity. Robolectric only records
 * started activities, so each test checks the queued intent and then builds the next activity
 * itself. Holding the role already skips the dialer step, and a denied contacts permission leaves
 * the user on the permissions screen with a dialog.
 */
package com.elroria.callername.sms.announcer.callerid.free.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.elroria.callername.sms.announcer.callerid.free.ActivityDialer_crew;
import com.elroria.callername.sms.announcer.callerid.free.ActivityPermissions_crew;
import com.elroria.callername.sms.announcer.callerid.free.ActivitySplash_crew;
import com.elroria.callername.sms.announcer.callerid.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Permissions screen, dialer (call-screening role) screen and splash on the way to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Results are taken from the current grants, as in the home tests, but no looper drain
     * follows. The assertions therefore rely on the next activity being started directly inside
     * the result callback.
     */
    private static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Class<?> nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The permission dialog is an activity too: skip it.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // Intents without a component are skipped here too, so a return of null means no screen in
        // the chain was started.
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is wrapped in AssertionError, so the test methods need no
            // throws clause and an unknown class name simply fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void grantedPermissionsThenRoleLeadThroughSplashToMain() {
        Activity permissions = Robolectric.buildActivity(ActivityPermissions_crew.class).setup().get();
        permissions.findViewById(R.id.btn_permissions_allow).performClick();
        // The request is expected to carry the activity's own REQUEST_PERMISSIONS code, which its
        // result handler matches on.
        assertEquals(ActivityPermissions_crew.REQUEST_PERMISSIONS, shadowOf(permissions).getLastRequestedPermission().requestCode);
        // Both permissions are granted before the replay, so the result is all-granted and the
        // chain moves on to the dialer screen, finishing the permissions screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        answerPermissions(permissions);
        assertEquals(ActivityDialer_crew.class, nextStarted());
        assertTrue(permissions.isFinishing());

        Activity dialer = Robolectric.buildActivity(ActivityDialer_crew.class).setup().get();
        dialer.findViewById(R.id.btn_dialer_allow).performClick();
        // The role request goes through startActivityForResult, so it is read from the for-result
        // queue along with its request code.
        ShadowActivity.IntentForResult request = shadowOf(dialer).getNextStartedActivityForResult();
        assertEquals(ActivityDialer_crew.REQUEST_ROLE, request.requestCode);
        // The role is marked as held before the result is delivered, so the dialer's check after
        // RESULT_OK finds it and moves on to the splash.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        // receiveResult matches the given intent to its recorded request code and calls
        // onActivityResult with it.
        shadowOf(dialer).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(ActivitySplash_crew.class, nextStarted());

        Activity splash = Robolectric.buildActivity(ActivitySplash_crew.class).setup().get();
        // The idle runs whatever the splash posted at setup, which must launch MainActivity and
        // finish the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsWithRoleHeldGoStraightToSplash() {
        // With the role already held, the permissions screen should skip the dialer and go
        // straight to the splash.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        Activity permissions = Robolectric.buildActivity(ActivityPermissions_crew.class).setup().get();
        permissions.findViewById(R.id.btn_permissions_allow).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        answerPermissions(permissions);
        assertEquals(ActivitySplash_crew.class, nextStarted());
    }

    @Test
    public void permissionDeniedForGoodStaysAndOffersTheSettings() {
        Activity permissions = Robolectric.buildActivity(ActivityPermissions_crew.class).setup().get();
        permissions.findViewById(R.id.btn_permissions_allow).performClick();
        // Contacts stays ungranted and the rationale flag is left at its default, so the result
        // contains a denial. The screen must stay open, launch nothing and show an androidx
        // AlertDialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermissions(permissions);
        assertNull(nextStarted());
        assertFalse(permissions.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
