/*
 * Checks the start from the manifest's launcher, the consent activity: a fresh install shows the
 * consent screen and starts nothing until agree is pressed, which stores the first-time flag as
 * false, starts the permissions activity and finishes. Without network, the privacy link only
 * shows a toast. A returning user's consent activity finishes at once and routes onward according
 * to the phone permissions granted and the call-screening role held.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start up to the consent screen, and the returning user's routing by permissions and role. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityUserConsent_crew launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Every test goes through this check, so all of them fail early if the launcher stops
        // being the consent activity.
        assertEquals(ActivityUserConsent_crew.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityUserConsent_crew.class, launcher).setup().get();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Takes the next intent off the shadow's started-activity queue and gives its class name,
        // or null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallShowsConsentAndAgreeOpensPermissions() {
        assertTrue(app instanceof MyApplication);
        ActivityUserConsent_crew consent = launch();
        assertNotNull(consent.findViewById(R.id.btnAgree));
        assertNull(nextStarted());

        consent.binding.btnAgree.performClick();
        SharedPreferences prefs = app.getSharedPreferences("CallAnnouncer", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("firstTimeInside", true));
        assertEquals(ActivityPermissions_crew.class.getName(), nextStarted());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void privacyLinkWithoutNetworkShowsToast() {
        // With no active network info the app sees no connection, so the privacy link must toast
        // instead of starting anything.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityUserConsent_crew consent = launch();
        consent.binding.txtPrivacy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Available !", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void returningUserIsRoutedByPermissionsAndRole() {
        app.getSharedPreferences("CallAnnouncer", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
        // Without the permissions, the returning user is sent to the permissions activity and the
        // consent activity finishes.
        assertTrue(launch().isFinishing());
        assertEquals(ActivityPermissions_crew.class.getName(), nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // With both permissions but no call-screening role, the route goes to the dialer activity.
        launch();
        assertEquals(ActivityDialer_crew.class.getName(), nextStarted());

        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        // Permissions and role are kept from the earlier steps, so now holding all of them routes
        // to the splash activity.
        launch();
        assertEquals(ActivitySplash_crew.class.getName(), nextStarted());
    }
}
