package contacts.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The phone's contacts as rows for the three contact pickers, and the search over them.
 */
public final class PhoneContacts {
    private PhoneContacts() {
    }

    /** Every phone number of the phone's contacts, by name; a contact with no name shows its number. */
    public static ArrayList<ContactRow> load(Context context) {
        ArrayList<ContactRow> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                ContactRow row = new ContactRow();
                row.name = cursor.getString(0);
                row.number = cursor.getString(1);
                if (row.name == null) {
                    row.name = row.number;
                }
                contacts.add(row);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /** The rows whose name or number contains the text, ignoring case; the rows themselves are shared. */
    public static ArrayList<ContactRow> search(ArrayList<ContactRow> contacts, CharSequence text) {
        String lower = text.toString().toLowerCase(Locale.getDefault());
        ArrayList<ContactRow> found = new ArrayList<>();
        for (ContactRow row : contacts) {
            if ((row.name != null && row.name.toLowerCase(Locale.getDefault()).contains(lower))
                    || (row.number != null && row.number.contains(lower))) {
                found.add(row);
            }
        }
        return found;
    }
}
