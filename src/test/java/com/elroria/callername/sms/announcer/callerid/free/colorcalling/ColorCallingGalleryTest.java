/*
 * Tests the color-calling gallery. It covers the built-in theme list, adding an image from a
 * picked content URI, applying a theme to all contacts through the preview screen, applying an
 * image to one chosen contact, and deleting the image that was applied. A theme for all contacts
 * is kept in the "prefColorCalling" preferences as callScreenName, callScreenPath and
 * allContactsActive. Per-contact choices are rows of tbl_colorcallingcontacts, read here directly
 * through Room's open helper. Copying and deleting images run on AsyncTask's serial executor, so
 * holdAsyncTasks and waitForAsyncTasks bracket that work, and the main looper is idled so the list
 * updates posted back get applied.
 */
package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.gallery.CustomScreenFragment;
import app.callscreen.gallery.GifListFragment;
import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.TestContacts;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The theme gallery, own images, applying a theme to all or to chosen contacts. */
@RunWith(RobolectricTestRunner.class)
public class ColorCallingGalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A built-in theme is stored as this directory path plus a name such as gifnumber3, never as
     * one full URI.
     */
    private final String builtInPath = "android.resource://" + app.getPackageName() + "/drawable/";

    @After
    public void closeDatabase() {
        // Closes the database that the gallery and the contact picker opened, so the next test
        // starts with an empty one.
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    @Test
    public void galleryShowsSixBuiltInThemesAndAnAddedImage() throws Exception {
        ActivityColorCalling activity = Robolectric.buildActivity(ActivityColorCalling.class).setup().get();
        // Idling lets the pager's fragments attach and fill their first lists before page looks
        // them up.
        idle();
        GifListFragment themes = page(activity, GifListFragment.class);
        // The six built-in themes are named gifnumber1 through gifnumber6, in that order.
        assertEquals(6, themes.adapter.getItemCount());
        assertEquals("gifnumber1", themes.gifItems.get(0).name);
        assertEquals("gifnumber6", themes.gifItems.get(5).name);

        // Add an image: the picker's answer is copied into the app's own folder and listed
        CustomScreenFragment custom = page(activity, CustomScreenFragment.class);
        // With no images of the user's own, the empty-state layout is the one shown.
        assertEquals(View.VISIBLE, custom.binding.layoutNoItems.getVisibility());
        custom.binding.btnAddList.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The add button asks the system for an image with ACTION_PICK; the result is fed back by
        // hand below.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery pick answers with a media provider's content URI, not a file
        Robolectric.setupContentProvider(GalleryProvider.class, "media").image =
                photo(new File(app.getCacheDir(), "beach.jpg"));
        // The image is saved off the main thread: the pick returns while the saving still waits
        CountDownLatch gate = new CountDownLatch(1);
        // The hold task is first on the serial executor, so the save queued by receiveResult
        // cannot start until the gate opens. This shows that receiveResult returns without copying
        // the file itself.
        AsyncTask<Void, Void, Boolean> hold = holdAsyncTasks(gate);
        // The URI's authority "media" matches the provider registered above, so the activity reads
        // the name and bytes from GalleryProvider.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/41")));
        gate.countDown();
        // true means the gate opened before the 5-second timeout.
        assertTrue(hold.get());
        // Waits for the save queued behind the hold; the idle that follows runs the list refresh
        // it posts.
        waitForAsyncTasks();
        idle();

        // The copy keeps the provider's _display_name, beach.jpg, inside LetItGoImages.
        assertTrue(new File(app.getFilesDir(), "LetItGoImages/beach.jpg").exists());
        assertEquals(1, custom.adapter.getItemCount());
        assertEquals("beach.jpg", custom.adapter.images.get(0).name);
        // Once an image exists, the grid replaces the empty state.
        assertEquals(View.VISIBLE, custom.binding.recyclerList.getVisibility());
    }

    @Test
    public void applyingTheThirdThemeToAllStoresIt() {
        ActivityColorCalling activity = Robolectric.buildActivity(ActivityColorCalling.class).setup().get();
        idle();
        // Child 2 is the third theme, gifnumber3; the preview it starts is built by hand from the
        // captured intent.
        laidOut(page(activity, GifListFragment.class).binding.recyclerList).getChildAt(2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        ActivitySetGif_crew setGif = Robolectric.buildActivity(ActivitySetGif_crew.class, preview).setup().get();

        // This opens applyDialog, whose done button is what stores the choice.
        setGif.setAllLayout.performClick();
        setGif.applyDialog.findViewById(R.id.doneApplyDone).performClick();

        SharedPreferences prefs = prefs();
        // The choice is stored split into the name "gifnumber3" and the built-in directory.
        assertEquals("gifnumber3", prefs.getString("callScreenName", null));
        assertEquals(builtInPath, prefs.getString("callScreenPath", null));
        assertTrue(prefs.getBoolean("allContactsActive", false));
        assertEquals(View.VISIBLE, setGif.appliedLayout.getVisibility());
        // The dialog is dismissed once the theme is applied.
        assertFalse(setGif.applyDialog.isShowing());
    }

    @Test
    public void applyingAnImageToOneContactStoresOneRow() throws Exception {
        // Ali's "0301 2345678" shows up as +923012345678 in the stored row below.
        TestContacts.install("Ali", "0301 2345678", "Bob", "+1 201-555-0123");
        File dir = new File(app.getFilesDir(), "LetItGoImages");
        // An image already in the folder is listed when the activity starts, without going through
        // the pick flow.
        photo(new File(dir, "beach.jpg"));
        ActivityColorCalling activity = Robolectric.buildActivity(ActivityColorCalling.class).setup().get();
        idle();

        laidOut(page(activity, CustomScreenFragment.class).binding.recyclerList).getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        ActivitySetGif_crew setGif = Robolectric.buildActivity(ActivitySetGif_crew.class, preview).setup().get();
        // setCustomLayout leads to the contact chooser instead of applying to all contacts.
        setGif.setCustomLayout.performClick();
        Intent choose = shadowOf(setGif).getNextStartedActivity();
        ActivityAddColorContact_crew picker = Robolectric.buildActivity(ActivityAddColorContact_crew.class, choose).setup().get();
        // Row 0 is the contact stored below as Ali.
        laidOut(picker.binding.recyclerView).getChildAt(0).performClick();
        // The count label follows the number of ticked contacts.
        assertEquals("Selected ( 1 )", picker.binding.countText.getText().toString());
        picker.binding.btnApply.performClick();
        assertTrue(picker.isFinishing());

        // query is queued behind the apply's write on the serial executor, so the row is already
        // there.
        Cursor rows = query("SELECT contactNumber, userName, gifPath, gifName FROM tbl_colorcallingcontacts");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("+923012345678", rows.getString(0));
        assertEquals("Ali", rows.getString(1));
        // gifPath holds the folder and gifName the file name, the same split that built-in themes
        // use.
        assertEquals(dir.getAbsolutePath(), rows.getString(2));
        assertEquals("beach.jpg", rows.getString(3));
        rows.close();
    }

    @Test
    public void deletingTheAppliedImageFallsBackToTheFirstTheme() throws Exception {
        File image = photo(new File(new File(app.getFilesDir(), "LetItGoImages"), "beach.jpg"));
        // The preferences point at the image as if it had been applied to all contacts, so
        // deleting it has to reset them.
        prefs().edit().putString("callScreenPath", image.getParent()).putString("callScreenName", "beach.jpg").commit();
        ActivityColorCalling activity = Robolectric.buildActivity(ActivityColorCalling.class).setup().get();
        idle();
        CustomScreenFragment custom = page(activity, CustomScreenFragment.class);

        // Long press starts selection with the grid still shown; a tap then ticks the image
        laidOut(custom.binding.recyclerList).getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, custom.binding.recyclerList.getVisibility());
        // In selection mode a tap ticks the image into selectedImages, a static field of the
        // fragment.
        laidOut(custom.binding.recyclerList).getChildAt(0).performClick();
        assertEquals(1, CustomScreenFragment.selectedImages.size());
        custom.binding.btnDelete.performClick();
        // The hold is queued before the confirm click, so the file deletion that the confirm
        // queues waits behind it.
        CountDownLatch gate = new CountDownLatch(1);
        holdAsyncTasks(gate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the gate still closed, this idle runs only the confirm's main-thread part; the
        // background delete has not run yet.
        idle();
        gate.countDown();
        // Opens the gate, then waits until the delete queued behind the hold has finished.
        waitForAsyncTasks();
        // The grid's list changes only on the main thread
        assertEquals(1, custom.adapter.images.size());
        idle();

        assertFalse(image.exists());
        assertEquals(0, custom.adapter.getItemCount());
        // The fallback is the first built-in theme, gifnumber1 at the built-in path.
        assertEquals("gifnumber1", prefs().getString("callScreenName", null));
        assertEquals(builtInPath, prefs().getString("callScreenPath", null));
    }

    @Test
    public void aPreviewStartedWithoutAUrlOpens() {
        // The intent has only a position and a built-in gif_icon, with no url extra.
        Intent start = new Intent(app, ActivitySetGif_crew.class).putExtra("position", 2).putExtra("gif_icon", builtInPath + "gifnumber3");
        ActivitySetGif_crew setGif = Robolectric.buildActivity(ActivitySetGif_crew.class, start).setup().get();
        // Even without a URL, gifFile is derived as LetItGo/<position>.gif under the files
        // directory, here 2.gif.
        assertEquals(new File(new File(app.getFilesDir(), "LetItGo"), "2.gif"), setGif.gifFile);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T page(ActivityColorCalling activity, Class<T> type) {
        // The first attached fragment of the wanted type wins; if none is attached, the test fails
        // with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A small real JPEG at that place. */
    private static File photo(File file) throws Exception {
        // mkdirs lets ImageIO write into a folder that does not exist yet.
        file.getParentFile().mkdirs();
        // An 8 by 8 RGB image, encoded as JPEG by the JVM's own ImageIO.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Holds the tasks queued after it on AsyncTask's serial executor until the gate opens; yields
     * whether it opened within 5 seconds.
     */
    private static AsyncTask<Void, Void, Boolean> holdAsyncTasks(CountDownLatch gate) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The wait is bounded, so a gate that never opens makes the task return false
                    // after 5 seconds instead of blocking the executor for good.
                    return gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt counts as the gate not opening.
                    return false;
                }
            }
        }.execute();
    }

    /** Waits for the tasks queued before it on AsyncTask's serial executor. */
    private static void waitForAsyncTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The empty body is enough: the task can only complete after everything ahead of
                // it on the serial executor.
                return null;
            }
        }.execute().get();
    }

    /** Runs on AsyncTask's serial executor, so it waits for the writes queued before it. */
    private Cursor query(String sql) throws Exception {
        return new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... voids) {
                Cursor cursor = RoomDBDatabase_crew.getInstance(app).getOpenHelper().getReadableDatabase().query(sql);
                // getCount makes the query run on the background thread before the cursor is
                // handed back.
                cursor.getCount();
                return cursor;
            }
        }.execute().get();
    }

    /** Serves one image as a gallery's media provider does: its name and size, and its bytes. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Set by the test after setupContentProvider; both query and openFile read this file.
         */
        File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the two columns a gallery pick is read for: the display name and the size.
            MatrixCursor row = new MatrixCursor(new String[] {"_display_name", "_size"});
            // Returns the same single row for any URI or projection.
            row.addRow(new Object[] {image.getName(), image.length()});
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A read-only descriptor over the file, whatever mode is asked for.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView laidOut(RecyclerView view) {
        // Exact 1080 by 1920 specs give the grid a viewport, so getChildAt finds bound rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
