/*
 * Robolectric tests of MainActivity: the rating prompt and where its answer leads, restarting
 * announcer services at launch, drawer navigation and the exit dialog on back. launch() builds a
 * fresh activity each time, while shared preferences and shadow state such as the running-service
 * list persist within a test. Calling it repeatedly therefore stands in for relaunching the app
 * with different stored settings. shown() drains the looper before reading the container, because
 * fragment swaps from drawer items are committed asynchronously.
 */
package com.elroria.callername.sms.announcer.callerid.free.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;

import java.time.Duration;
import java.util.Collections;

import androidx.fragment.app.Fragment;

import app.announcer.list.AnnouncerListFragment;
import app.announcer.list.ColorCallingContactFragment;
import app.announcer.list.HomeFragment;
import app.announcer.list.SettingsFragment;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Main screen: rating prompt on the second launch, drawer items, back, announcer restart. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // setup() runs the full create-to-resume sequence, and the idle after it runs work posted
        // during startup, such as the rating dialog or service starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Menu actions commit fragment transactions that only run once the looper is drained, so
        // reading the container without the idle would return the old fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void ratingPromptOnSecondLaunchOpensTheStoreForFiveStars() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch shows no prompt. Destroying it and launching again shows one, so the
        // launch count must be kept outside the activity instance.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        first.pause().stop().destroy();

        MainActivity second = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((MaterialRatingBar) dialog.findViewById(R.id.rateStars)).setRating(5f);
        dialog.findViewById(R.id.rateUsAllow).performClick();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected listing address is built from the running package name, so it matches under
        // any applicationId.
        assertEquals("https://play.google.com/store/apps/details?id=" + second.getPackageName(), store.getDataString());
        // preferences is read directly from the activity, and rateUsClicked records that the store
        // was offered.
        assertTrue(second.preferences.getBoolean("rateUsClicked", false));
    }

    @Test
    public void lowRatingOpensAFeedbackMail() {
        MainActivity activity = launch();
        activity.showRatingDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.rateStars)).setRating(3f);
        dialog.findViewById(R.id.rateUsAllow).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        // With no mail app the tap only closes the prompt
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.showRatingDialog();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.rateStars)).setRating(3f);
        dialog.findViewById(R.id.rateUsAllow).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void announcerServiceIsStartedOnlyWhenNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in place before the activity reads it
        // during launch.
        app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).edit().putBoolean("isBatteryAnnounce", true).commit();
        launch();
        // From API 26 the battery announcer runs inside the SMS service
        assertEquals(SMSAnnouncerService_crew.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Registering the SMS service as running makes the next launches see it and skip starting
        // it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SMSAnnouncerService_crew.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        launch();
        assertNull(shadowOf(app).getNextStartedService());
        // The running-service list is still set, so switching from the battery flag to the "sms"
        // flag must also start nothing.
        app.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE).edit().putBoolean("isBatteryAnnounce", false).putBoolean("sms", true).commit();
        launch();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void drawerOpensFromMenuAndItsItemsOpenTheirFragments() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof HomeFragment);
        // The menu image is expected to open the drawer on the start side.
        activity.menuImageView.performClick();
        // The slide settles as frames are drawn: let it run out, then draw one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bitmap only gives the decor view a surface for one draw pass; its size plays no
        // other role.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

        // performIdentifierAction fires the item's selection handling just as a tap would, with no
        // flags (0). Each item must replace the fragment in R.id.container.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertTrue(shown(activity) instanceof SettingsFragment);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_announcer_list, 0);
        assertTrue(shown(activity) instanceof AnnouncerListFragment);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_color_contacts, 0);
        assertTrue(shown(activity) instanceof ColorCallingContactFragment);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void backShowsTheExitDialogAndYesLeaves() {
        MainActivity activity = launch();
        activity.onBackPressed();
        // The exit prompt is an androidx AlertDialog, so it is fetched through ShadowDialog;
        // ShadowAlertDialog tracks only the framework type.
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // A positive answer is expected to finish the activity once the looper runs the click's
        // effects.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
