/*
 * Exercises the colour-calling contacts fragment reached through MainActivity's navigation drawer,
 * against a real Room database that setUp resets and seeds with one contact and closeDatabase
 * closes after each test. openFromDrawer opens the fragment and waits until the RecyclerView has
 * laid out the expected number of rows, because every test then picks rows by child index. The
 * tests tap a row to preview its theme, select rows by long-click, click or select-all, confirm
 * deletion through the alert dialog, and check that the fragment's LiveData loses its observer
 * once the drawer moves elsewhere.
 */
package app.announcer.list;

import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.addColorContact;
import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.awaitLiveData;
import static com.elroria.callername.sms.announcer.callerid.free.service.ColorCallingServiceTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.media.ColorCallingContact;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.colorcalling.ActivityDisplayColorCalling;
import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The colour-calling contacts list (drawer): a tap previews the contact's theme, delete removes the row. */
@RunWith(RobolectricTestRunner.class)
public class ColorCallingContactFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String drawables;

    @Before
    public void setUp() throws Exception {
        // Clears the static INSTANCE before seeding, so this test does not start from a database
        // object left over from an earlier test.
        RoomDBDatabase_crew.INSTANCE = null;
        // The seeded contact stores this resource prefix as its path, and the preview test expects
        // the display to show the prefix joined with the contact's file name.
        drawables = "android.resource://" + app.getPackageName() + "/drawable/";
        addColorContact(app, new ColorCallingContact("1", "Alice", "+923001234567", drawables, "gifnumber2", true));
    }

    @After
    public void closeDatabase() {
        // Closing and nulling here pairs with the reset in setUp, so no open database outlives its
        // test.
        if (RoomDBDatabase_crew.INSTANCE != null) {
            RoomDBDatabase_crew.INSTANCE.close();
            RoomDBDatabase_crew.INSTANCE = null;
        }
    }

    /**
     * rows is the exact number of children the list must lay out before the fragment is returned,
     * since Room fills it only after the fragment has started.
     */
    private ColorCallingContactFragment openFromDrawer(int rows) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_color_contacts));
        // Idling runs the fragment transaction that the navigation selection queued, so
        // findFragmentById can see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        ColorCallingContactFragment fragment = (ColorCallingContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = fragment.getBinding().recycleviewColor;
        // A RecyclerView only creates children during a measure and layout pass, so the condition
        // forces one on every poll before counting.
        awaitLiveData(() -> laidOut(list).getChildCount() == rows);
        return fragment;
    }

    private static RecyclerView laidOut(RecyclerView view) {
        // Exact 1080 by 1920 bounds give the list a size to lay out rows in, independent of any
        // window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void tappingAContactPreviewsItsTheme() throws Exception {
        ColorCallingContactFragment fragment = openFromDrawer(1);

        fragment.getBinding().recycleviewColor.getChildAt(0).performClick();
        // The tap is expected to start the preview activity, and the shadow's recorded intent is
        // replayed to build it, so the assertion sees exactly what the intent carried.
        Intent preview = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        ActivityDisplayColorCalling display = Robolectric.buildActivity(ActivityDisplayColorCalling.class, preview).setup().get();

        assertTrue(shows(display.gifImage, drawables + "gifnumber2"));
    }

    @Test
    public void deletingASelectedContactRemovesItsRow() throws Exception {
        addColorContact(app, new ColorCallingContact("2", "Bob", "+923217654321", drawables, "gifnumber5", true));
        ColorCallingContactFragment fragment = openFromDrawer(2);
        // Index 1 is expected to be the second contact added, so the list must keep insertion
        // order for this test to pick the right row.
        View bob = fragment.getBinding().recycleviewColor.getChildAt(1);

        bob.performLongClick();
        bob.performClick();
        // After the long-click and the click, exactly one row must count as selected.
        assertEquals("Selected items ( 1 )", fragment.getBinding().txtSelected.getText().toString());
        fragment.getBinding().deletebtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waiting on the adapter alone would not show the delete reached the table, so the rows
        // are then read straight from tbl_colorcallingcontacts, where only the first seeded
        // contact may remain.
        awaitLiveData(() -> fragment.getAdapter().records.size() == 1);
        try (Cursor rows = RoomDBDatabase_crew.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT userName FROM tbl_colorcallingcontacts")) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("Alice", rows.getString(0));
        }
    }

    @Test
    public void selectAllThenDeleteRemovesEveryRow() throws Exception {
        addColorContact(app, new ColorCallingContact("2", "Bob", "+923217654321", drawables, "gifnumber5", true));
        ColorCallingContactFragment fragment = openFromDrawer(2);

        fragment.getBinding().recycleviewColor.getChildAt(0).performLongClick();
        // Lets delayed main-looper tasks posted after the long click run before select-all is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        fragment.getBinding().selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected items ( 2 )", fragment.getBinding().txtSelected.getText().toString());
        fragment.getBinding().deletebtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Passes only once both rows are gone from the adapter.
        awaitLiveData(() -> fragment.getAdapter().records.isEmpty());
    }

    @Test
    public void leavingTheListDropsItsObserver() throws Exception {
        ColorCallingContactFragment fragment = openFromDrawer(1);
        // The LiveData is captured before leaving, because the fragment is replaced once settings
        // is selected; no observers may remain after the transaction has run.
        LiveData<?> records = fragment.getViewModel().allCallRecords;
        MainActivity main = (MainActivity) fragment.requireActivity();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_settings));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(records.hasObservers());
    }
}
