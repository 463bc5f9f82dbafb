/*
 * Declares a Room database with one DAO accessor, getDao, and hands out a single shared instance
 * that is built lazily under double-checked locking on the class.
 */
package com.elroria.callername.sms.announcer.callerid.free.database;

import android.content.Context;

import app.contact.loader.CallDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class RoomDBDatabase_crew extends RoomDatabase {
    public abstract CallDao getDao();

    public static volatile RoomDBDatabase_crew INSTANCE;

    public static RoomDBDatabase_crew getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RoomDBDatabase_crew.class) {
                if (INSTANCE == null) {
                    // The application context is used so the shared instance never holds an
                    // activity, and room_database_crew names the database file.
                    INSTANCE = (RoomDBDatabase_crew) Room.databaseBuilder(context.getApplicationContext(), RoomDBDatabase_crew.class, "room_database_crew")
                            .build();

                }
            }
        }
        return INSTANCE;
    }
}
