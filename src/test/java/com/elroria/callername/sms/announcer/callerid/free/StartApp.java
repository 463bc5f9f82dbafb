/*
 * Walks the app's activity chain under Robolectric, starting from the launcher intent and building
 * each next activity from the intent the previous one started, for at most 12 screens. After
 * idling the main looper it draws each activity's decor view into a bitmap and writes it as a PNG
 * numbered by screen. Only intents aimed at an activity of this package are followed; any other
 * started intent is printed and skipped.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host: the manifest's launcher activity with
 * MyApplication, then each activity the one before starts, saving a PNG of every screen it
 * reaches (and does not leave at once) under target/start/. Not a test (the name matches no test pattern): README's start
 * command runs it. -Dstart.returning=true starts it as a returning user who has agreed and
 * granted the permissions and the call-screening role.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a system property; prefs, permissions and the role are set
        // before the launcher activity is built, so it routes as for a returning user.
        if (Boolean.getBoolean("start.returning")) {
            app.getSharedPreferences("CallAnnouncer", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
            shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        }
        // The buildDir system property, when given, replaces "target" as the parent folder.
        File dir = new File(System.getProperty("buildDir", "target"), "start");
        dir.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap ends the walk even if activities keep starting one another.
        for (int screen = 1; next != null && screen <= 12; screen++) {
            // The activity class comes from the intent's component name, so a target that is not
            // an Activity fails here with a ClassCastException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            File png = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
            // Bitmap.createBitmap rejects a zero width or height, and a finishing activity is not
            // drawn, so neither gets a PNG.
            if (!activity.isFinishing() && root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream stream = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
            }
            System.out.println("start: screen " + screen + " " + type.getName() + (activity.isFinishing() ? " (finished)" : " -> " + png));
            // Takes the next intent from the application's queue of started activities; an intent
            // with no component or from another package cannot be built here and is skipped.
            next = shadowOf(app).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("start: leaves the app with " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
