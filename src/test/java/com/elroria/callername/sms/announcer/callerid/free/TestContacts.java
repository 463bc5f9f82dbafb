/*
 * Stands in for the phone's contacts provider: install stores name and number pairs in a static
 * array and registers this class under the contacts authority. query builds a MatrixCursor over
 * those pairs, returning every pair for a list query and only the pairs whose number text equals
 * the URI's last segment for a phone lookup. The write methods change nothing.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for a test: the phone-number list the pickers read, and the phone lookup
 * of a number (its exact text) that the call screens read.
 */
public class TestContacts extends ContentProvider {
    /**
     * A flat array of pairs, names at even indexes and numbers after them; its length must be
     * even, since query reads index i + 1 for each even i.
     */
    private static String[] namesAndNumbers = new String[0];

    /** Installs the contacts provider with these contacts: a name, then its number, and so on. */
    public static void install(String... nameThenNumber) {
        namesAndNumbers = nameThenNumber;
        // Because the array is static, the newest install replaces the contacts for every provider
        // instance that queries afterwards.
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A phone lookup is recognised by its URI starting with the lookup filter URI; any other
        // URI lists all contacts.
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        // The cursor takes the caller's projection, so projection must not be null; its length
        // also sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            // The lookup compares exact text, so "+12015550123" would not find a contact stored as
            // "+1 201-555-0123".
            if (lookup && !namesAndNumbers[i + 1].equals(uri.getLastPathSegment())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < row.length; c++) {
                // The display name column gets the name, either number column gets the number, and
                // every other column gets 1.
                row[c] = projection[c].equals(ContactsContract.Contacts.DISPLAY_NAME) ? namesAndNumbers[i]
                        : projection[c].equals(ContactsContract.PhoneLookup.NUMBER)
                        || projection[c].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? namesAndNumbers[i + 1] : 1;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
