/*
 * Checks that AppUtils.toStoredNumber turns a typed phone number into a single E.164 form with a
 * leading plus, using the context for the phone-number metadata it reads. A local number without a
 * country code takes a default region, and null, non-numeric or invalid input gives null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored number form that the block, announcer and colour-calling lists are matched in. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numbersTakeTheStoredForm() {
        // metadata read from the assets, as the app bundles it
        assertEquals("+15417543010", AppUtils.toStoredNumber("+1 541-754-3010", context));
        assertEquals("+923001234567", AppUtils.toStoredNumber("0300 1234567", context));
        // Both spellings must give the same stored form, so a match across the lists does not
        // depend on how a number was typed.
        assertEquals(AppUtils.toStoredNumber("+92 300 1234567", context), AppUtils.toStoredNumber("03001234567", context));
    }

    @Test
    public void numbersThatCannotBeParsedOrAreInvalidGiveNull() {
        assertNull(AppUtils.toStoredNumber(null, context));
        assertNull(AppUtils.toStoredNumber("hello", context));
        // This parses as a number but is too short to be valid, so it must give null as well.
        assertNull(AppUtils.toStoredNumber("+1 123", context));
    }
}
