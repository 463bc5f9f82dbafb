package app.contact.loader;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.blocklist.model.BlockedNumber;
import app.contact.media.ColorCallingContact;
import contacts.model.ContactEntry;

import e.s.e_2;
import e.s.f_2;
import e.s.k_2;
import e.s.m;
import e.s.p;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Access to tbl_callblocking, tbl_announcerlist and tbl_colorcallingcontacts. Every write runs
 * b(), a(), g(), then the statement, then l() only if it succeeded, and reaches h() on every path;
 * keep that order when adding methods.
 */
public final class CallDaoImpl implements CallDao {
    public final k_2 __db;
    public final f_2<ContactEntry> __insertAdapterOfContactEntry;
    public final f_2<BlockedNumber> __insertionAdapterOfBlockedNumber;
    public final f_2<ColorCallingContact> __insertionAdapterOfColorCallingContact;
    public final e_2<BlockedNumber> __deletionAdapterOfBlockedNumber;
    public final e_2<ColorCallingContact> __deletionAdapterOfColorCallingContact;
    public final p __preparedStmtOfDeleteBlockingNumber;

    @Override
    public void insertCallBlocking(ContactEntry contactEntry) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        // If f() throws, l() is skipped, finally still runs h(), and the exception reaches the
        // caller.
        try {
            this.__insertAdapterOfContactEntry.f(contactEntry);
            this.__db.l();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public void insertAnnouncer(BlockedNumber blockedNumber) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            this.__insertionAdapterOfBlockedNumber.f(blockedNumber);
            this.__db.l();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public void insertContact(ColorCallingContact colorCallingContact) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            this.__insertionAdapterOfColorCallingContact.f(colorCallingContact);
            this.__db.l();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public LiveData<List<ContactEntry>> getCallBlockingList() {
        m acquire = m.l("SELECT * FROM tbl_callblocking", 0);
        // The query object is created once per LiveData and reused by every run of call().
        return this.__db.e_3.b(new String[]{"tbl_callblocking"}, false, new Callable<List<ContactEntry>>() {
            @Override
            public List<ContactEntry> call() {
                Cursor query = e.s.s.b.b(CallDaoImpl.this.__db, acquire, false, null);
                try {
                    int idIndex = e.p.a0.a.C(query, "ID");
                    int nameIndex = e.p.a0.a.C(query, "Name");
                    int numberIndex = e.p.a0.a.C(query, "Number");
                    int selectedIndex = e.p.a0.a.C(query, "isSelected");
                    int enabledIndex = e.p.a0.a.C(query, "isEnabled");
                    // Capacity comes from the row count, so the list is sized once per run.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String str = null;
                        // Columns feed the constructor in the order they were written: ID, Name,
                        // Number.
                        String string = query.isNull(idIndex) ? null : query.getString(idIndex);
                        String string2 = query.isNull(nameIndex) ? null : query.getString(nameIndex);
                        if (!query.isNull(numberIndex)) {
                            str = query.getString(numberIndex);
                        }
                        ContactEntry contactEntry = new ContactEntry(string, string2, str);
                        // Flags are stored as 1 or 0 and any nonzero value reads as true;
                        // isSelected fills checked, isEnabled fills hidden.
                        contactEntry.checked = query.getInt(selectedIndex) != 0;
                        contactEntry.hidden = query.getInt(enabledIndex) != 0;
                        arrayList.add(contactEntry);
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed after every run, even if reading a row throws, while
                    // the query object stays open for the next run.
                    query.close();
                }
            }

            // Released here rather than in call(), since call() can run again on the same query
            // object.
            @Override
            public void finalize() {
                acquire.w();
            }
        });
    }

    @Override
    public boolean isCallBlocked(String str) {
        boolean exists = false;
        // EXISTS yields a single row holding 1 when at least one Number matches and 0 otherwise.
        m acquire = m.l("SELECT EXISTS(SELECT * FROM tbl_callblocking WHERE Number = ?)", 1);
        // A null number takes q(1); if that binds NULL, Number = NULL is never true in SQL and the
        // result is false.
        if (str == null) {
            acquire.q(1);
        } else {
            acquire.k(1, str);
        }
        this.__db.b();
        boolean found = false;
        Cursor query = e.s.s.b.b(this.__db, acquire, false, null);
        try {
            // An empty cursor leaves exists false.
            if (query.moveToFirst()) {
                if (query.getInt(0) != 0) {
                    found = true;
                }
                exists = found;
            }
            return exists;
        } finally {
            query.close();
            // This one-shot lookup releases its query object right after use, unlike the LiveData
            // queries.
            acquire.w();
        }
    }

    @Override
    public boolean isAnnouncer(String str) {
        boolean exists = false;
        m acquire = m.l("SELECT EXISTS(SELECT * FROM tbl_announcerlist WHERE Number = ?)", 1);
        if (str == null) {
            acquire.q(1);
        } else {
            acquire.k(1, str);
        }
        this.__db.b();
        boolean found = false;
        Cursor query = e.s.s.b.b(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                if (query.getInt(0) != 0) {
                    found = true;
                }
                exists = found;
            }
            return exists;
        } finally {
            query.close();
            acquire.w();
        }
    }

    @Override
    public LiveData<List<ColorCallingContact>> getColorCallingContacts() {
        m acquire = m.l("SELECT * FROM tbl_colorcallingcontacts", 0);
        // Same shape as getCallBlockingList over eight columns; isActive goes to the constructor,
        // isSelected and isEnabled are set afterwards.
        return this.__db.e_3.b(new String[]{"tbl_colorcallingcontacts"}, false, new Callable<List<ColorCallingContact>>() {
            @Override
            public List<ColorCallingContact> call() {
                Cursor query = e.s.s.b.b(CallDaoImpl.this.__db, acquire, false, null);
                try {
                    int idIndex = e.p.a0.a.C(query, "id");
                    int userNameIndex = e.p.a0.a.C(query, "userName");
                    int contactNumberIndex = e.p.a0.a.C(query, "contactNumber");
                    int gifPathIndex = e.p.a0.a.C(query, "gifPath");
                    int gifNameIndex = e.p.a0.a.C(query, "gifName");
                    int activeIndex = e.p.a0.a.C(query, "isActive");
                    int selectedIndex = e.p.a0.a.C(query, "isSelected");
                    int enabledIndex = e.p.a0.a.C(query, "isEnabled");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String str = null;
                        String string = query.isNull(idIndex) ? null : query.getString(idIndex);
                        String string2 = query.isNull(userNameIndex) ? null : query.getString(userNameIndex);
                        String string3 = query.isNull(contactNumberIndex) ? null : query.getString(contactNumberIndex);
                        String string4 = query.isNull(gifPathIndex) ? null : query.getString(gifPathIndex);
                        if (!query.isNull(gifNameIndex)) {
                            str = query.getString(gifNameIndex);
                        }
                        ColorCallingContact colorCallingContact = new ColorCallingContact(string, string2, string3, string4, str, query.getInt(activeIndex) != 0);
                        colorCallingContact.isSelected = query.getInt(selectedIndex) != 0;
                        colorCallingContact.isEnabled = query.getInt(enabledIndex) != 0;
                        arrayList.add(colorCallingContact);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                acquire.w();
            }
        });
    }

    @Override
    public int deleteBlockingNumber(String str) {
        this.__db.b();
        e.u.a.f_2 statement = this.__preparedStmtOfDeleteBlockingNumber.a();
        if (str == null) {
            statement.q(1);
        } else {
            statement.k(1, str);
        }
        this.__db.a();
        this.__db.g();
        int n;
        // No finally here: h() runs once in the catch before rethrowing and once after a normal
        // return from n(); both calls must stay if this block changes.
        try {
            n = statement.n();
            this.__db.l();
        } catch (Throwable t) {
            this.__db.h();
            // On failure the statement goes to d() before the exception is rethrown.
            this.__preparedStmtOfDeleteBlockingNumber.d(statement);
            throw t;
        }
        this.__db.h();
        // hand the shared statement back so it can be reused
        if (statement == this.__preparedStmtOfDeleteBlockingNumber.c) {
            this.__preparedStmtOfDeleteBlockingNumber.a_4.set(false);
        }
        return n;
    }

    @Override
    public void deleteAnnouncer(BlockedNumber blockedNumber) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            this.__deletionAdapterOfBlockedNumber.f(blockedNumber);
            this.__db.l();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public void deleteContact(ColorCallingContact colorCallingContact) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            this.__deletionAdapterOfColorCallingContact.f(colorCallingContact);
            this.__db.l();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public LiveData<List<BlockedNumber>> getAnnouncerList() {
        m acquire = m.l("SELECT * FROM tbl_announcerlist", 0);
        return this.__db.e_3.b(new String[]{"tbl_announcerlist"}, false, new Callable<List<BlockedNumber>>() {
            @Override
            public List<BlockedNumber> call() {
                Cursor query = e.s.s.b.b(CallDaoImpl.this.__db, acquire, false, null);
                try {
                    int idIndex = e.p.a0.a.C(query, "id");
                    int nameIndex = e.p.a0.a.C(query, "Name");
                    int numberIndex = e.p.a0.a.C(query, "Number");
                    int selectedIndex = e.p.a0.a.C(query, "isSelected");
                    int enabledIndex = e.p.a0.a.C(query, "isEnabled");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String str = null;
                        String string = query.isNull(idIndex) ? null : query.getString(idIndex);
                        String string2 = query.isNull(nameIndex) ? null : query.getString(nameIndex);
                        if (!query.isNull(numberIndex)) {
                            str = query.getString(numberIndex);
                        }
                        // id holds title, Name holds name, Number holds number; isEnabled fills
                        // highlighted.
                        BlockedNumber blockedNumber = new BlockedNumber(string, string2, str);
                        blockedNumber.selected = query.getInt(selectedIndex) != 0;
                        blockedNumber.highlighted = query.getInt(enabledIndex) != 0;
                        arrayList.add(blockedNumber);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                acquire.w();
            }
        });
    }

    public CallDaoImpl(k_2 database) {
        this.__db = database;
        // All three inserts use INSERT OR REPLACE, so a row whose key already exists is
        // overwritten instead of failing.
        this.__insertAdapterOfContactEntry = new f_2<ContactEntry>(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `tbl_callblocking` (`ID`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?)";
            }

            // Bindings are shifted against the column names: ID gets name, Name gets number,
            // Number gets imagePath. isCallBlocked and deleteBlockingNumber therefore compare
            // against the stored imagePath.
            @Override
            public void e(e.u.a.f_2 statement, ContactEntry contactEntry) {
                if (contactEntry.name == null) {
                    statement.q(1);
                } else {
                    statement.k(1, contactEntry.name);
                }
                if (contactEntry.number == null) {
                    statement.q(2);
                } else {
                    statement.k(2, contactEntry.number);
                }
                if (contactEntry.imagePath == null) {
                    statement.q(3);
                } else {
                    statement.k(3, contactEntry.imagePath);
                }
                // Indexes follow the column list in c(): 4 is isSelected, 5 is isEnabled, each as
                // 1 or 0.
                statement.A(4, contactEntry.checked ? 1 : 0);
                statement.A(5, contactEntry.hidden ? 1 : 0);
            }
        };
        this.__insertionAdapterOfBlockedNumber = new f_2<BlockedNumber>(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `tbl_announcerlist` (`id`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void e(e.u.a.f_2 statement, BlockedNumber blockedNumber) {
                // The id column stores title, and the delete adapter below matches on title too,
                // so title is the row key here.
                if (blockedNumber.title == null) {
                    statement.q(1);
                } else {
                    statement.k(1, blockedNumber.title);
                }
                if (blockedNumber.name == null) {
                    statement.q(2);
                } else {
                    statement.k(2, blockedNumber.name);
                }
                if (blockedNumber.number == null) {
                    statement.q(3);
                } else {
                    statement.k(3, blockedNumber.number);
                }
                statement.A(4, blockedNumber.selected ? 1 : 0);
                statement.A(5, blockedNumber.highlighted ? 1 : 0);
            }
        };
        this.__insertionAdapterOfColorCallingContact = new f_2<ColorCallingContact>(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `tbl_colorcallingcontacts` (`id`,`userName`,`contactNumber`,`gifPath`,`gifName`,`isActive`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(e.u.a.f_2 statement, ColorCallingContact colorCallingContact) {
                // id is also the key the delete adapter below binds, so it must be set for a
                // contact to be deletable by object.
                if (colorCallingContact.id == null) {
                    statement.q(1);
                } else {
                    statement.k(1, colorCallingContact.id);
                }
                if (colorCallingContact.userName == null) {
                    statement.q(2);
                } else {
                    statement.k(2, colorCallingContact.userName);
                }
                if (colorCallingContact.contactNumber == null) {
                    statement.q(3);
                } else {
                    statement.k(3, colorCallingContact.contactNumber);
                }
                if (colorCallingContact.gifPath == null) {
                    statement.q(4);
                } else {
                    statement.k(4, colorCallingContact.gifPath);
                }
                if (colorCallingContact.gifName == null) {
                    statement.q(5);
                } else {
                    statement.k(5, colorCallingContact.gifName);
                }
                statement.A(6, colorCallingContact.isActive ? 1 : 0);
                statement.A(7, colorCallingContact.isSelected ? 1 : 0);
                statement.A(8, colorCallingContact.isEnabled ? 1 : 0);
            }
        };
        this.__deletionAdapterOfBlockedNumber = new e_2<BlockedNumber>(database) {
            @Override
            public String c() {
                return "DELETE FROM `tbl_announcerlist` WHERE `id` = ?";
            }

            @Override
            public void e(e.u.a.f_2 statement, BlockedNumber blockedNumber) {
                if (blockedNumber.title == null) {
                    statement.q(1);
                } else {
                    statement.k(1, blockedNumber.title);
                }
            }
        };
        this.__deletionAdapterOfColorCallingContact = new e_2<ColorCallingContact>(database) {
            @Override
            public String c() {
                return "DELETE FROM `tbl_colorcallingcontacts` WHERE `id` = ?";
            }

            @Override
            public void e(e.u.a.f_2 statement, ColorCallingContact colorCallingContact) {
                if (colorCallingContact.id == null) {
                    statement.q(1);
                } else {
                    statement.k(1, colorCallingContact.id);
                }
            }
        };
        this.__preparedStmtOfDeleteBlockingNumber = new p(database) {
            @Override
            public String c() {
                return "DELETE FROM tbl_callblocking WHERE Number = ?";
            }
        };
    }
}
