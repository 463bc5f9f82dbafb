package com.elroria.callername.sms.announcer.callerid.free.database;

import android.content.Context;

import app.contact.loader.CallDao;
import app.contact.loader.CallDaoImpl;

import e.s.j_2;
import e.s.l_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDBDatabase_crew_Impl extends RoomDBDatabase_crew {
    // Volatile so the unlocked read in getDao sees a fully constructed object published under the
    // lock.
    public volatile CallDao _dao;

    @Override
    public e.u.a.c_2 d(e.s.c_2 configuration) {
        final l_2 _openCallback = new l_2(configuration, new l_2.a(1) {
            @Override
            public void a(e.u.a.b _db) {
                // Every statement uses IF NOT EXISTS, so running this on a file that already has
                // the tables does nothing instead of failing.
                _db.j("CREATE TABLE IF NOT EXISTS `tbl_callblocking` (`ID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
                // Unique index: a second row with an existing Number violates the constraint
                // unless the insert names a conflict rule; Number is NOT NULL here.
                _db.j("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_callblocking_Number` ON `tbl_callblocking` (`Number`)");
                _db.j("CREATE TABLE IF NOT EXISTS `tbl_colorcallingcontacts` (`id` TEXT NOT NULL, `userName` TEXT, `contactNumber` TEXT, `gifPath` TEXT, `gifName` TEXT, `isActive` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // contactNumber is nullable, and SQLite treats NULLs as distinct in a unique
                // index, so many rows without a number can coexist.
                _db.j("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_colorcallingcontacts_contactNumber` ON `tbl_colorcallingcontacts` (`contactNumber`)");
                _db.j("CREATE TABLE IF NOT EXISTS `tbl_announcerlist` (`id` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.j("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_announcerlist_Number` ON `tbl_announcerlist` (`Number`)");
                // This hash must equal the first hash string passed to l_2 below; both change
                // together with the schema.
                _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '569950ee0242d77f2a90ef10eea95e9c')");
            }

            @Override
            public void b(e.u.a.b _db) {
                // Drops all three tables, so every stored row is lost.
                _db.j("DROP TABLE IF EXISTS `tbl_callblocking`");
                _db.j("DROP TABLE IF EXISTS `tbl_colorcallingcontacts`");
                _db.j("DROP TABLE IF EXISTS `tbl_announcerlist`");
                // The loop only checks that each entry of h is non-null and throws
                // NullPointerException on the first null one.
                if (RoomDBDatabase_crew_Impl.this.h != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.h.size(); _i < _size; _i++) {
                        Objects.requireNonNull(RoomDBDatabase_crew_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void c(e.u.a.b _db) {
                if (RoomDBDatabase_crew_Impl.this.h != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.h.size(); _i < _size; _i++) {
                        Objects.requireNonNull(RoomDBDatabase_crew_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void d(e.u.a.b _db) {
                // The open database is stored before i runs and before the entries in h get
                // a(_db), so they all see the assigned field.
                RoomDBDatabase_crew_Impl.this.a_4 = _db;
                RoomDBDatabase_crew_Impl.this.i(_db);
                if (RoomDBDatabase_crew_Impl.this.h != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.h.size(); _i < _size; _i++) {
                        RoomDBDatabase_crew_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void f(e.u.a.b _db) {
                e.s.s.b.a(_db);
            }

            @Override
            public void e(e.u.a.b _db) {
            }

            // Each table's expected shape is compared with what the file actually holds. The first
            // mismatch returns false with both descriptions. true is returned only when all three
            // tables match. Any edit to a CREATE statement above must be mirrored here, or opening
            // fails validation.
            @Override
            public l_2.b g(e.u.a.b _db) {
                final HashMap<String, e.s.s.c_2.a> _columnsTblCallblocking = new HashMap<String, e.s.s.c_2.a>(5);
                // Arguments follow the CREATE statement: the flag is true for NOT NULL columns,
                // and the following number is 1 only for the primary-key column.
                _columnsTblCallblocking.put("ID", new e.s.s.c_2.a("ID", "TEXT", true, 1, null, 1));
                _columnsTblCallblocking.put("Name", new e.s.s.c_2.a("Name", "TEXT", true, 0, null, 1));
                _columnsTblCallblocking.put("Number", new e.s.s.c_2.a("Number", "TEXT", true, 0, null, 1));
                _columnsTblCallblocking.put("isSelected", new e.s.s.c_2.a("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblCallblocking.put("isEnabled", new e.s.s.c_2.a("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<e.s.s.c_2.b> _foreignKeysTblCallblocking = new HashSet<e.s.s.c_2.b>(0);
                final HashSet<e.s.s.c_2.d_2> _indicesTblCallblocking = new HashSet<e.s.s.c_2.d_2>(1);
                _indicesTblCallblocking.add(new e.s.s.c_2.d_2("index_tbl_callblocking_Number", true, Arrays.asList("Number")));
                final e.s.s.c_2 _infoTblCallblocking = new e.s.s.c_2("tbl_callblocking", _columnsTblCallblocking, _foreignKeysTblCallblocking, _indicesTblCallblocking);
                // Reads the live table definition; a missing table also fails the equals check.
                final e.s.s.c_2 _existingTblCallblocking = e.s.s.c_2.a(_db, "tbl_callblocking");
                if (!_infoTblCallblocking.equals(_existingTblCallblocking)) {
                    return new l_2.b(false, "tbl_callblocking(com.elroria.callername.sms.announcer.callerid.free.callblocker.model.ModelCallBlocker).\n"
                            + " Expected:\n" + _infoTblCallblocking + "\n"
                            + " Found:\n" + _existingTblCallblocking);
                }
                final HashMap<String, e.s.s.c_2.a> _columnsTblColorcallingcontacts = new HashMap<String, e.s.s.c_2.a>(8);
                _columnsTblColorcallingcontacts.put("id", new e.s.s.c_2.a("id", "TEXT", true, 1, null, 1));
                // false here matches the columns declared without NOT NULL in the CREATE TABLE.
                _columnsTblColorcallingcontacts.put("userName", new e.s.s.c_2.a("userName", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("contactNumber", new e.s.s.c_2.a("contactNumber", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("gifPath", new e.s.s.c_2.a("gifPath", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("gifName", new e.s.s.c_2.a("gifName", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isActive", new e.s.s.c_2.a("isActive", "INTEGER", true, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isSelected", new e.s.s.c_2.a("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isEnabled", new e.s.s.c_2.a("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<e.s.s.c_2.b> _foreignKeysTblColorcallingcontacts = new HashSet<e.s.s.c_2.b>(0);
                final HashSet<e.s.s.c_2.d_2> _indicesTblColorcallingcontacts = new HashSet<e.s.s.c_2.d_2>(1);
                _indicesTblColorcallingcontacts.add(new e.s.s.c_2.d_2("index_tbl_colorcallingcontacts_contactNumber", true, Arrays.asList("contactNumber")));
                final e.s.s.c_2 _infoTblColorcallingcontacts = new e.s.s.c_2("tbl_colorcallingcontacts", _columnsTblColorcallingcontacts, _foreignKeysTblColorcallingcontacts, _indicesTblColorcallingcontacts);
                final e.s.s.c_2 _existingTblColorcallingcontacts = e.s.s.c_2.a(_db, "tbl_colorcallingcontacts");
                if (!_infoTblColorcallingcontacts.equals(_existingTblColorcallingcontacts)) {
                    return new l_2.b(false, "tbl_colorcallingcontacts(com.elroria.callername.sms.announcer.callerid.free.colorcalling.model.ModelColorCalling_crew).\n"
                            + " Expected:\n" + _infoTblColorcallingcontacts + "\n"
                            + " Found:\n" + _existingTblColorcallingcontacts);
                }
                final HashMap<String, e.s.s.c_2.a> _columnsTblAnnouncerlist = new HashMap<String, e.s.s.c_2.a>(5);
                _columnsTblAnnouncerlist.put("id", new e.s.s.c_2.a("id", "TEXT", true, 1, null, 1));
                _columnsTblAnnouncerlist.put("Name", new e.s.s.c_2.a("Name", "TEXT", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("Number", new e.s.s.c_2.a("Number", "TEXT", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("isSelected", new e.s.s.c_2.a("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("isEnabled", new e.s.s.c_2.a("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<e.s.s.c_2.b> _foreignKeysTblAnnouncerlist = new HashSet<e.s.s.c_2.b>(0);
                final HashSet<e.s.s.c_2.d_2> _indicesTblAnnouncerlist = new HashSet<e.s.s.c_2.d_2>(1);
                _indicesTblAnnouncerlist.add(new e.s.s.c_2.d_2("index_tbl_announcerlist_Number", true, Arrays.asList("Number")));
                final e.s.s.c_2 _infoTblAnnouncerlist = new e.s.s.c_2("tbl_announcerlist", _columnsTblAnnouncerlist, _foreignKeysTblAnnouncerlist, _indicesTblAnnouncerlist);
                final e.s.s.c_2 _existingTblAnnouncerlist = e.s.s.c_2.a(_db, "tbl_announcerlist");
                if (!_infoTblAnnouncerlist.equals(_existingTblAnnouncerlist)) {
                    return new l_2.b(false, "tbl_announcerlist(com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.model.ModelAnnouncerList_crew).\n"
                            + " Expected:\n" + _infoTblAnnouncerlist + "\n"
                            + " Found:\n" + _existingTblAnnouncerlist);
                }
                // Reached only if none of the three checks returned early.
                return new l_2.b(true, null);
            }
        }, "569950ee0242d77f2a90ef10eea95e9c", "53122ad7115e8f64e8d34eee9d7d7ab7");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // Checked before the helper is built, so a bad configuration fails here rather than on
        // first query.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final e.u.a.c_2.b _sqliteConfig = new e.u.a.c_2.b(_context, _name, _openCallback, false);
        final e.u.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public j_2 c() {
        // No shadow tables or views; the names listed must be exactly the three tables created
        // above.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new j_2(this, _shadowTablesMap, _viewTables, "tbl_callblocking","tbl_colorcallingcontacts","tbl_announcerlist");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> e() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // CallDao is registered with an empty list, meaning it declares no type converters.
        _typeConvertersMap.put(CallDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Same double-checked pattern as getInstance: one CallDaoImpl per database object.
    @Override
    public CallDao getDao() {
        if (_dao != null) {
            return _dao;
        } else {
            synchronized(this) {
                if(_dao == null) {
                    _dao = new CallDaoImpl(this);
                }
                return _dao;
            }
        }
    }
}
