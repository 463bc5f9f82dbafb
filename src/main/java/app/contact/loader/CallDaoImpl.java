/*
 * Implements CallDao on a RoomDatabase with hand-bound SQLite statements. The constructor builds
 * one insertion adapter per table, deletion adapters keyed on id for the announcer and
 * color-calling tables, and a shared DELETE statement for blocked numbers. Each adapter's column
 * list and bind indexes together decide which object field lands in which column. Writes block the
 * calling thread, and the two EXISTS checks query at once. The three list methods return LiveData
 * that the invalidation tracker re-queries whenever its table changes.
 */
package app.contact.loader;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.blocklist.model.BlockedNumber;
import app.contact.media.ColorCallingContact;
import contacts.model.ContactEntry;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Access to tbl_callblocking, tbl_announcerlist and tbl_colorcallingcontacts. Every write runs
 * assertNotSuspendingTransaction, assertNotMainThread, beginTransaction, then the statement, then
 * setTransactionSuccessful only if it succeeded, and reaches endTransaction on every path;
 * keep that order when adding methods.
 */
public final class CallDaoImpl implements CallDao {
    /**
     * Every adapter, statement and query in this class runs against this database.
     */
    public final RoomDatabase __db;
    /**
     * Each insertion adapter holds its INSERT OR REPLACE and binds a fresh entity on every insert
     * call.
     */
    public final EntityInsertionAdapter<ContactEntry> __insertAdapterOfContactEntry;
    /**
     * BlockedNumber rows go to tbl_announcerlist, not to the blocking table.
     */
    public final EntityInsertionAdapter<BlockedNumber> __insertionAdapterOfBlockedNumber;
    public final EntityInsertionAdapter<ColorCallingContact> __insertionAdapterOfColorCallingContact;
    /**
     * The deletion adapters bind only the key: title for announcers and id for color-calling
     * contacts.
     */
    public final EntityDeletionOrUpdateAdapter<BlockedNumber> __deletionAdapterOfBlockedNumber;
    public final EntityDeletionOrUpdateAdapter<ColorCallingContact> __deletionAdapterOfColorCallingContact;
    /**
     * Deletes blocked numbers by Number rather than by a key; the shared statement must be handed
     * back with release after each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteBlockingNumber;

    @Override
    public void insertCallBlocking(ContactEntry contactEntry) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        // If insert throws, setTransactionSuccessful is skipped, finally still runs
        // endTransaction, and the exception reaches the caller.
        try {
            this.__insertAdapterOfContactEntry.insert(contactEntry);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAnnouncer(BlockedNumber blockedNumber) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBlockedNumber.insert(blockedNumber);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertContact(ColorCallingContact colorCallingContact) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfColorCallingContact.insert(colorCallingContact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<ContactEntry>> getCallBlockingList() {
        // Zero arguments, since the query has no placeholders; the same acquired query is reused
        // every time the LiveData re-runs call().
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_callblocking", 0);
        // The table list tells the invalidation tracker when to re-run call(), and false means the
        // run is not wrapped in a transaction. Each run builds a fresh list from the current rows,
        // or an empty list when the table is empty.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"tbl_callblocking"}, false, new Callable<List<ContactEntry>>() {
            @Override
            public List<ContactEntry> call() {
                Cursor cursor = DBUtil.query(CallDaoImpl.this.__db, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if a column is missing, so a renamed column
                    // shows up here instead of as wrong data.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ID");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Name");
                    int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Number");
                    int selectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
                    int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    // Sized from the row count so the list does not need to grow.
                    ArrayList rows = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Null columns stay null rather than becoming empty strings; for example,
                        // a row with no Number gives a null phoneNumber.
                        String phoneNumber = null;
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        if (!cursor.isNull(numberIndex)) {
                            phoneNumber = cursor.getString(numberIndex);
                        }
                        // The ID, Name and Number columns feed the constructor's three arguments
                        // in that order. isSelected becomes checked and isEnabled becomes hidden,
                        // with any non-zero int counting as true.
                        ContactEntry contactEntry = new ContactEntry(id, name, phoneNumber);
                        contactEntry.checked = cursor.getInt(selectedIndex) != 0;
                        contactEntry.hidden = cursor.getInt(enabledIndex) != 0;
                        rows.add(contactEntry);
                    }
                    // The returned list becomes the LiveData's new value after each change.
                    return rows;
                } finally {
                    // The cursor closes on every run, but the query stays held until finalize.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Releasing in finalize returns the query to Room's pool only once the callable is
                // garbage collected, since call() may run many times before then.
                statement.release();
            }
        });
    }

    @Override
    public boolean isCallBlocked(String phoneNumber) {
        boolean exists = false;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM tbl_callblocking WHERE Number = ?)", 1);
        // A null number takes bindNull(1); as that binds NULL, Number = NULL is never true in SQL and the
        // result is false.
        if (phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, phoneNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        boolean found = false;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // EXISTS yields one row, 1 for a match and 0 otherwise; for example, a stored 555
            // queried with 555 gives 1 and so true. If no row came back, the false default stands.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    found = true;
                }
                exists = found;
            }
            return exists;
        } finally {
            cursor.close();
            // Once the cursor is open, the query is released on every path, including when reading
            // throws.
            statement.release();
        }
    }

    @Override
    public boolean isAnnouncer(String phoneNumber) {
        boolean exists = false;
        // Same shape as isCallBlocked, but it checks tbl_announcerlist.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM tbl_announcerlist WHERE Number = ?)", 1);
        if (phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, phoneNumber);
        }
        this.__db.assertNotSuspendingTransaction();
        boolean found = false;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    found = true;
                }
                exists = found;
            }
            return exists;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public LiveData<List<ColorCallingContact>> getColorCallingContacts() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_colorcallingcontacts", 0);
        // Re-queried whenever tbl_colorcallingcontacts changes, with the same query lifecycle as
        // getCallBlockingList.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"tbl_colorcallingcontacts"}, false, new Callable<List<ColorCallingContact>>() {
            @Override
            public List<ColorCallingContact> call() {
                // Runs on Room's query executor each time the table is invalidated, so call() must
                // not touch views.
                Cursor cursor = DBUtil.query(CallDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int userNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
                    int contactNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactNumber");
                    int gifPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gifPath");
                    int gifNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gifName");
                    int activeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
                    int selectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
                    int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    ArrayList rows = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String gifName = null;
                        // Null columns read back as null; for example, a contact saved without a
                        // gifName comes back with gifName null.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String userName = cursor.isNull(userNameIndex) ? null : cursor.getString(userNameIndex);
                        String contactNumber = cursor.isNull(contactNumberIndex) ? null : cursor.getString(contactNumberIndex);
                        String gifPath = cursor.isNull(gifPathIndex) ? null : cursor.getString(gifPathIndex);
                        if (!cursor.isNull(gifNameIndex)) {
                            gifName = cursor.getString(gifNameIndex);
                        }
                        // isActive goes through the constructor while isSelected and isEnabled are
                        // set afterward, matching the eight columns that the insertion adapter
                        // binds.
                        ColorCallingContact colorCallingContact = new ColorCallingContact(id, userName, contactNumber, gifPath, gifName, cursor.getInt(activeIndex) != 0);
                        colorCallingContact.isSelected = cursor.getInt(selectedIndex) != 0;
                        colorCallingContact.isEnabled = cursor.getInt(enabledIndex) != 0;
                        rows.add(colorCallingContact);
                    }
                    // An empty table gives an empty list, not null.
                    return rows;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public int deleteBlockingNumber(String phoneNumber) {
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared statement, or a new one if the shared one is already in
        // use; index 1 fills the Number placeholder.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteBlockingNumber.acquire();
        if (phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, phoneNumber);
        }
        // Binding happens before the transaction begins; only the delete itself runs inside it.
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        int n;
        // No finally here: endTransaction runs once in the catch before rethrowing and once after a
        // normal return from executeUpdateDelete; both calls must stay if this block changes.
        try {
            // executeUpdateDelete returns the number of rows removed, 0 when no row has that
            // Number, and that count is the method's result.
            n = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } catch (Throwable t) {
            // Ending without setTransactionSuccessful rolls the failed delete back.
            this.__db.endTransaction();
            // On failure the statement goes to release before the exception is rethrown.
            this.__preparedStmtOfDeleteBlockingNumber.release(statement);
            throw t;
        }
        this.__db.endTransaction();
        // hand the shared statement back so it can be reused
        this.__preparedStmtOfDeleteBlockingNumber.release(statement);
        return n;
    }

    @Override
    public void deleteAnnouncer(BlockedNumber blockedNumber) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // handle binds title into the id placeholder and deletes that row; a title that
            // matches no row deletes nothing.
            this.__deletionAdapterOfBlockedNumber.handle(blockedNumber);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteContact(ColorCallingContact colorCallingContact) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // Deletes by id only; the other fields of the passed contact are ignored.
            this.__deletionAdapterOfColorCallingContact.handle(colorCallingContact);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<BlockedNumber>> getAnnouncerList() {
        // Announcer list, re-queried whenever tbl_announcerlist changes.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_announcerlist", 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"tbl_announcerlist"}, false, new Callable<List<BlockedNumber>>() {
            @Override
            public List<BlockedNumber> call() {
                Cursor cursor = DBUtil.query(CallDaoImpl.this.__db, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Name");
                    int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "Number");
                    int selectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
                    int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    ArrayList rows = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String phoneNumber = null;
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        if (!cursor.isNull(numberIndex)) {
                            phoneNumber = cursor.getString(numberIndex);
                        }
                        // The id, Name and Number columns feed BlockedNumber's constructor in that
                        // order; then isSelected goes to selected and isEnabled to highlighted.
                        BlockedNumber blockedNumber = new BlockedNumber(id, name, phoneNumber);
                        blockedNumber.selected = cursor.getInt(selectedIndex) != 0;
                        blockedNumber.highlighted = cursor.getInt(enabledIndex) != 0;
                        rows.add(blockedNumber);
                    }
                    return rows;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    /**
     * Every adapter is built on the same database passed in, so all writes share its transactions.
     */
    public CallDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfContactEntry = new EntityInsertionAdapter<ContactEntry>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that collides on a unique key instead of
                // failing, so inserting the same key twice keeps one row with the newer values.
                return "INSERT OR REPLACE INTO `tbl_callblocking` (`ID`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntry contactEntry) {
                // Bind indexes follow the column list: name fills ID, number fills Name and
                // imagePath fills Number. getCallBlockingList reads those columns back into the
                // constructor in that order.
                if (contactEntry.name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, contactEntry.name);
                }
                if (contactEntry.number == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, contactEntry.number);
                }
                if (contactEntry.imagePath == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, contactEntry.imagePath);
                }
                // Indexes follow the column list in createQuery(): 4 is isSelected, 5 is isEnabled, each as
                // 1 or 0.
                statement.bindLong(4, contactEntry.checked ? 1 : 0);
                statement.bindLong(5, contactEntry.hidden ? 1 : 0);
            }
        };
        this.__insertionAdapterOfBlockedNumber = new EntityInsertionAdapter<BlockedNumber>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tbl_announcerlist` (`id`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlockedNumber blockedNumber) {
                // Here title fills the id column, and the deletion adapter below matches on the
                // same field, so title acts as the row's key; name and number fill Name and
                // Number.
                if (blockedNumber.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, blockedNumber.title);
                }
                if (blockedNumber.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, blockedNumber.name);
                }
                if (blockedNumber.number == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, blockedNumber.number);
                }
                statement.bindLong(4, blockedNumber.selected ? 1 : 0);
                statement.bindLong(5, blockedNumber.highlighted ? 1 : 0);
            }
        };
        this.__insertionAdapterOfColorCallingContact = new EntityInsertionAdapter<ColorCallingContact>(database) {
            @Override
            public String createQuery() {
                // Each field binds to the placeholder at its column's position, 1 through 8, and
                // null strings become SQL NULL.
                return "INSERT OR REPLACE INTO `tbl_colorcallingcontacts` (`id`,`userName`,`contactNumber`,`gifPath`,`gifName`,`isActive`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ColorCallingContact colorCallingContact) {
                if (colorCallingContact.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, colorCallingContact.id);
                }
                if (colorCallingContact.userName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, colorCallingContact.userName);
                }
                if (colorCallingContact.contactNumber == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, colorCallingContact.contactNumber);
                }
                if (colorCallingContact.gifPath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, colorCallingContact.gifPath);
                }
                if (colorCallingContact.gifName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, colorCallingContact.gifName);
                }
                // Booleans are stored as 1 or 0; for example, an active, unselected, enabled
                // contact binds 1, 0, 1.
                statement.bindLong(6, colorCallingContact.isActive ? 1 : 0);
                statement.bindLong(7, colorCallingContact.isSelected ? 1 : 0);
                statement.bindLong(8, colorCallingContact.isEnabled ? 1 : 0);
            }
        };
        // Both deletion adapters bind one placeholder, the key. A null key binds NULL, which
        // matches no row because id = NULL is never true.
        this.__deletionAdapterOfBlockedNumber = new EntityDeletionOrUpdateAdapter<BlockedNumber>(database) {
            @Override
            public String createQuery() {
                // Only the id column decides which announcer row is removed.
                return "DELETE FROM `tbl_announcerlist` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlockedNumber blockedNumber) {
                if (blockedNumber.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, blockedNumber.title);
                }
            }
        };
        this.__deletionAdapterOfColorCallingContact = new EntityDeletionOrUpdateAdapter<ColorCallingContact>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tbl_colorcallingcontacts` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ColorCallingContact colorCallingContact) {
                if (colorCallingContact.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, colorCallingContact.id);
                }
            }
        };
        // Unlike the entity adapters, this statement takes a raw number from the caller, and
        // deleteBlockingNumber binds it.
        this.__preparedStmtOfDeleteBlockingNumber = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every blocked row with this Number, so all copies of one number go in a
                // single call.
                return "DELETE FROM tbl_callblocking WHERE Number = ?";
            }
        };
    }
}
