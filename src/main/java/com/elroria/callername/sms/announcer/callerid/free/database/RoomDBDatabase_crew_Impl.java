/*
 * Implements the database declared above. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and validates three tables, and wraps it in the SQLite helper made by the
 * configured factory. Each table has a TEXT primary key and a unique index on its number column.
 * When the file opens, the delegate stores the connection, starts invalidation tracking on the
 * same three tables and passes onOpen to registered callbacks. clearAllTables empties all three
 * tables in one transaction, then checkpoints and vacuums the file. getDao lazily builds one
 * CallDaoImpl bound to this database.
 */
package com.elroria.callername.sms.announcer.callerid.free.database;

import android.content.Context;

import app.contact.loader.CallDao;
import app.contact.loader.CallDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
    // Volatile, so the unlocked read in getDao sees a CallDaoImpl that another thread has fully
    // published.
    public volatile CallDao _dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The two hash strings after the delegate are the current and
        // legacy identity hashes, which RoomOpenHelper checks against room_master_table on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These CREATE statements must match the TableInfo built in onValidateSchema
                // column for column, including NOT NULL, or a freshly created file fails
                // validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_callblocking` (`ID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
                // Because the index is unique, inserting a second row with the same Number
                // conflicts, and the DAO's conflict strategy decides the outcome.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_callblocking_Number` ON `tbl_callblocking` (`Number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_colorcallingcontacts` (`id` TEXT NOT NULL, `userName` TEXT, `contactNumber` TEXT, `gifPath` TEXT, `gifName` TEXT, `isActive` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // SQLite lets several rows share a null contactNumber under a unique index,
                // because nulls never compare equal.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_colorcallingcontacts_contactNumber` ON `tbl_colorcallingcontacts` (`contactNumber`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_announcerlist` (`id` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tbl_announcerlist_Number` ON `tbl_announcerlist` (`Number`)");
                // This hash must equal the first hash string passed to RoomOpenHelper below; both change
                // together with the schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one master row, so writing it
                // again overwrites the hash rather than adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '569950ee0242d77f2a90ef10eea95e9c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The drop order is free, because none of the tables declares a foreign key.
                _db.execSQL("DROP TABLE IF EXISTS `tbl_callblocking`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_colorcallingcontacts`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_announcerlist`");
                // The loop only checks that each entry of mCallbacks is non-null and throws
                // NullPointerException on the first null one.
                if (RoomDBDatabase_crew_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(RoomDBDatabase_crew_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            // Runs once, after createAllTables, when the database file is first created.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (RoomDBDatabase_crew_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(RoomDBDatabase_crew_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored before internalInitInvalidationTracker runs and
                // before the entries in mCallbacks get onOpen(_db), so they all see the field.
                RoomDBDatabase_crew_Impl.this.mDatabase = _db;
                // Sets up change tracking on this connection for the three tables named in
                // createInvalidationTracker.
                RoomDBDatabase_crew_Impl.this.internalInitInvalidationTracker(_db);
                if (RoomDBDatabase_crew_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = RoomDBDatabase_crew_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        RoomDBDatabase_crew_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before migrations. This schema has no FTS tables, so the call finds none of
                // this database's own triggers to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // For each table, builds the expected TableInfo, reads the real one from the file and
            // compares them. The first mismatch returns a failed result that shows both versions,
            // and the valid result is reached only when all three tables match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTblCallblocking = new HashMap<String, TableInfo.Column>(5);
                // The arguments are name, type, notNull, primary key position and default.
                // Position 1 marks ID as the only key column, and 0 marks a column outside the
                // key.
                _columnsTblCallblocking.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, 1));
                _columnsTblCallblocking.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
                _columnsTblCallblocking.put("Number", new TableInfo.Column("Number", "TEXT", true, 0, null, 1));
                _columnsTblCallblocking.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblCallblocking.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblCallblocking = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblCallblocking = new HashSet<TableInfo.Index>(1);
                // The index name, the unique flag and the column list must equal the CREATE UNIQUE
                // INDEX in createAllTables.
                _indicesTblCallblocking.add(new TableInfo.Index("index_tbl_callblocking_Number", true, Arrays.asList("Number")));
                final TableInfo _infoTblCallblocking = new TableInfo("tbl_callblocking", _columnsTblCallblocking, _foreignKeysTblCallblocking, _indicesTblCallblocking);
                // equals compares the columns, foreign keys and indices, so an extra index or a
                // changed nullability also counts as a mismatch.
                final TableInfo _existingTblCallblocking = TableInfo.read(_db, "tbl_callblocking");
                if (!_infoTblCallblocking.equals(_existingTblCallblocking)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_callblocking(com.elroria.callername.sms.announcer.callerid.free.callblocker.model.ModelCallBlocker).\n"
                            + " Expected:\n" + _infoTblCallblocking + "\n"
                            + " Found:\n" + _existingTblCallblocking);
                }
                final HashMap<String, TableInfo.Column> _columnsTblColorcallingcontacts = new HashMap<String, TableInfo.Column>(8);
                _columnsTblColorcallingcontacts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                // false matches the columns created without NOT NULL, so the flag must follow the
                // CREATE statement exactly.
                _columnsTblColorcallingcontacts.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("gifPath", new TableInfo.Column("gifPath", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("gifName", new TableInfo.Column("gifName", "TEXT", false, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblColorcallingcontacts.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblColorcallingcontacts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblColorcallingcontacts = new HashSet<TableInfo.Index>(1);
                _indicesTblColorcallingcontacts.add(new TableInfo.Index("index_tbl_colorcallingcontacts_contactNumber", true, Arrays.asList("contactNumber")));
                final TableInfo _infoTblColorcallingcontacts = new TableInfo("tbl_colorcallingcontacts", _columnsTblColorcallingcontacts, _foreignKeysTblColorcallingcontacts, _indicesTblColorcallingcontacts);
                final TableInfo _existingTblColorcallingcontacts = TableInfo.read(_db, "tbl_colorcallingcontacts");
                if (!_infoTblColorcallingcontacts.equals(_existingTblColorcallingcontacts)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_colorcallingcontacts(com.elroria.callername.sms.announcer.callerid.free.colorcalling.model.ModelColorCalling_crew).\n"
                            + " Expected:\n" + _infoTblColorcallingcontacts + "\n"
                            + " Found:\n" + _existingTblColorcallingcontacts);
                }
                // Map keys must match the declared column names exactly, including case. Here the
                // key is lowercase id, while tbl_callblocking uses ID.
                final HashMap<String, TableInfo.Column> _columnsTblAnnouncerlist = new HashMap<String, TableInfo.Column>(5);
                _columnsTblAnnouncerlist.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsTblAnnouncerlist.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("Number", new TableInfo.Column("Number", "TEXT", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsTblAnnouncerlist.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblAnnouncerlist = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblAnnouncerlist = new HashSet<TableInfo.Index>(1);
                _indicesTblAnnouncerlist.add(new TableInfo.Index("index_tbl_announcerlist_Number", true, Arrays.asList("Number")));
                final TableInfo _infoTblAnnouncerlist = new TableInfo("tbl_announcerlist", _columnsTblAnnouncerlist, _foreignKeysTblAnnouncerlist, _indicesTblAnnouncerlist);
                final TableInfo _existingTblAnnouncerlist = TableInfo.read(_db, "tbl_announcerlist");
                if (!_infoTblAnnouncerlist.equals(_existingTblAnnouncerlist)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_announcerlist(com.elroria.callername.sms.announcer.callerid.free.callAnnouncer.model.ModelAnnouncerList_crew).\n"
                            + " Expected:\n" + _infoTblAnnouncerlist + "\n"
                            + " Found:\n" + _existingTblAnnouncerlist);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "569950ee0242d77f2a90ef10eea95e9c", "53122ad7115e8f64e8d34eee9d7d7ab7");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // The context comes from the builder and is required to open the file, so a missing
        // context fails here before any helper exists.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        // The factory set on the builder makes the helper, which opens the file on first use and
        // then drives _openCallback.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the three
        // named tables are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_callblocking","tbl_colorcallingcontacts","tbl_announcerlist");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters, so its list is empty.
        _typeConvertersMap.put(CallDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three DELETEs commit together. If one throws, endTransaction in the finally
            // block rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tbl_callblocking`");
            _db.execSQL("DELETE FROM `tbl_colorcallingcontacts`");
            _db.execSQL("DELETE FROM `tbl_announcerlist`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // In the common case the unlocked read returns the cached DAO. The second check under the lock
    // stops two threads from each building a CallDaoImpl.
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
