/*
 * Robolectric tests that build MainActivity, take the HomeFragment it hosts in R.id.container, tap
 * its cards and check what follows: a permission dialog, a runtime request, a settings screen or
 * the card's own activity. home() keeps the activity controller in a field, so later steps can
 * read permission requests from it and run a pause and resume cycle. tap() clicks a card and
 * drains the main looper. nextStarted() pops launches off the application's started-activity
 * queue. answer() replays the last permission request using whatever grants the test has set.
 * Grants are set either before home() or between the enable click and the pause and resume, which
 * is when the fragment is expected to check again.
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.announcer.list.HomeFragment;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.ActivityCallAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityCallBlocker_crew;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityColorCalling;
import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityFlashlight;
import com.elroria.callername.sms.announcer.callerid.free.flashoncall.ActivityFlashonCall;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivitySMSAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivityWhatsAppAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.service.NotificationListnerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** Home cards: each one's permission step, then its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    /**
     * Each launch from the fragment or its activity is recorded on this application's shadow, so
     * both started-activity and started-service checks read from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private HomeFragment home() {
        // setup() drives the activity through create, start and resume. The idle then runs posted
        // fragment transactions, so findFragmentById sees the committed HomeFragment; the cast
        // fails if the container holds any other fragment.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tap(HomeFragment home, int card) {
        // homeView is read straight from the fragment. The idle after the click runs anything the
        // click handler posted, so the assertions that follow see its effects.
        home.homeView.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes intents from the queue, so consecutive calls return consecutive launches.
     * It returns null when nothing (or only component-less intents) was started, which the tests
     * use to assert that no screen opened yet.
     */
    private Class<?> nextStarted() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The permission dialog is an activity too: skip it.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // The component's class name is loaded back into a Class, so the tests can compare it
        // directly against class literals.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private void grantListenerAccess() {
        // The setting is overwritten with this single flattened component, dropping any earlier
        // value, so the listener counts as enabled from then on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListnerService_crew.class).flattenToString());
    }

    /** Answers the fragment's last permission request through the activity, as the system does. */
    private static void answer(Activity activity) {
        // A request must already have been recorded, or request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result mirrors the current grant state, so a permission granted through the
            // shadow beforehand comes back as PERMISSION_GRANTED and any other as
            // PERMISSION_DENIED.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The original request code and permission array are passed back unchanged, so the
        // receiver can match the result to its own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Draining the looper queues any launch made by the result handler before the caller
        // checks nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsShowWithTheAdPlaceholder() throws Exception {
        HomeFragment home = home();
        // Right after setup the placeholder text is expected to be visible while templateView
        // stays GONE.
        assertEquals(View.VISIBLE, home.adPlaceholderText.getVisibility());
        assertEquals(View.GONE, home.templateView.getVisibility());
    }

    @Test
    public void flashlightCardAsksForTheCameraThenOpensItsScreen() throws Exception {
        HomeFragment home = home();
        tap(home, R.id.layoutTorch);
        // With no camera grant, a tap must open no screen; the fragment's own dialog comes up
        // instead.
        assertNull(nextStarted());
        assertTrue(home.permissionDialog.isShowing());
        home.permissionDialog.findViewById(R.id.btnEnable).performClick();
        // The request is recorded on the host activity, so it is read through the controller
        // rather than the fragment.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Granting before answer() makes the replayed result report CAMERA as granted, which
        // should lead straight to the flashlight screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(controller.get());
        assertEquals(ActivityFlashlight.class, nextStarted());
    }

    @Test
    public void everyCardWithItsPermissionGrantedOpensItsScreen() throws Exception {
        // Every kind of prerequisite is satisfied before the fragment exists (runtime permissions,
        // overlay drawing and listener access), so no card should stop at a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        grantListenerAccess();
        HomeFragment home = home();
        // cards and screens are parallel arrays: tapping cards[i] must launch screens[i]. For
        // example, index 7 pairs layoutTorch with ActivityFlashlight.
        int[] cards = {R.id.layoutCallAnnouncer, R.id.layoutColorCalling, R.id.layoutCallBlock, R.id.layoutWhatsAppAnnouncer,
                R.id.layoutSMSAnnouncer, R.id.layoutBatteryAnnouncer, R.id.layoutFlash, R.id.layoutTorch};
        Class<?>[] screens = {ActivityCallAnnouncer.class, ActivityColorCalling.class, ActivityCallBlocker_crew.class,
                ActivityWhatsAppAnnouncer.class, ActivitySMSAnnouncer.class, ActivityBatteryAnnouncer.class,
                ActivityFlashonCall.class, ActivityFlashlight.class};
        for (int i = 0; i < cards.length; i++) {
            // Each tap must cause exactly one component launch; an extra one would misalign every
            // later pair.
            tap(home, cards[i]);
            assertEquals(screens[i], nextStarted());
        }
    }

    @Test
    public void smsCardWaitsForListenerAccessThenEnablesTheAnnouncer() throws Exception {
        // Only the notification permission is granted, so listener access is the one step left for
        // the SMS card.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        HomeFragment home = home();
        tap(home, R.id.layoutSMSAnnouncer);
        home.permissionDialog.findViewById(R.id.btnEnable).performClick();
        // The settings intent has an action but no component, so it is read raw here;
        // nextStarted() would skip it.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        grantListenerAccess();
        // Pausing and resuming stands in for the user coming back from the settings screen, which
        // is when the pending SMS step is expected to finish.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Once listener access is granted, the flow is expected to set the "sms" flag, start
        // SMSAnnouncerService_crew and only then open the SMS screen.
        assertTrue(app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).getBoolean("sms", false));
        assertEquals(SMSAnnouncerService_crew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ActivitySMSAnnouncer.class, nextStarted());
    }

    @Test
    public void colorCallingCardWaitsForTheOverlayGrantThenEnablesIt() throws Exception {
        HomeFragment home = home();
        tap(home, R.id.layoutColorCalling);
        // With overlay drawing not yet allowed, the color calling card shows overlayDialog rather
        // than the permission dialog.
        assertTrue(home.overlayDialog.isShowing());
        home.overlayDialog.findViewById(R.id.btnEnable).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // Granting the overlay only after the settings intent, followed by the resume, checks that
        // the grant is picked up on return rather than at the time of the tap.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Success is checked in the "prefColorCalling" store, separate from the
        // "CallNameAnnouncer" store used by the SMS card.
        assertTrue(app.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE).getBoolean("isEnabled", false));
        assertEquals(ActivityColorCalling.class, nextStarted());
    }

    @Test
    public void deniedNotificationPermissionOffersARetry() throws Exception {
        HomeFragment home = home();
        // The rationale flag is set before the tap, so a denial counts as one the user may still
        // reconsider.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        tap(home, R.id.layoutCallAnnouncer);
        assertNull(nextStarted());
        // Nothing was granted, so the replayed result is a denial, which should bring up
        // permissionRequestDialog.
        answer(controller.get());
        assertTrue(home.permissionRequestDialog.isShowing());
        home.permissionRequestDialog.findViewById(R.id.btnRetry).performClick();
        // Retry must issue a fresh request with code 101 and close the dialog.
        assertEquals(101, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertFalse(home.permissionRequestDialog.isShowing());
    }
}
