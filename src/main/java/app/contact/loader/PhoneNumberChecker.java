package app.contact.loader;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;

import app.contact.media.ColorCallingContact;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wraps the Room DAO and answers yes/no lookups for one number at a time, blocking the caller
 * until each query finishes.
 */
public final class PhoneNumberChecker {
    public CallDao dao;
    public RoomDBDatabase_crew database;

    public LiveData<List<ColorCallingContact>> records;

    /**
     * If getInstance returns null, dao and records stay null. Both checks then return false,
     * because the task answers false on a failed lookup.
     */
    public PhoneNumberChecker(Context context) {
        this.database = RoomDBDatabase_crew.getInstance(context);
        RoomDBDatabase_crew roomDBDatabase = this.database;
        this.dao = roomDBDatabase == null ? null : roomDBDatabase.getDao();
        CallDao callDao = this.dao ;
        this.records = callDao == null ? null : callDao.getColorCallingContacts();
    }

    public static final class AnnouncerNumberCheckTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public AnnouncerNumberCheckTask(WeakReference<CallDao> daoReference, WeakReference<PhoneNumberChecker> checkerReference) {
            this.daoReference = daoReference;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Only numbers[0] is read. Extra entries are ignored, and an empty array throws inside
            // the task.
            String[] numbers = (String[]) params;
            CallDao dao = this.daoReference.get();
            // A missing dao or a failed query answers false here: a throw would be rethrown on
            // the worker thread and end the process.
            try {
                return dao.isAnnouncer(numbers[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
        }
    }

    public static final class BlockedNumberCheckTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public BlockedNumberCheckTask(WeakReference<CallDao> daoReference, WeakReference<PhoneNumberChecker> checkerReference) {
            this.daoReference = daoReference;
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] numbers = (String[]) params;
            CallDao dao = this.daoReference.get();
            try {
                return dao.isCallBlocked(numbers[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
        }
    }

    /** Runs the lookup on a background thread and waits for its result; false on any failure. */
    public final boolean isAnnouncerNumber(String number) {
        // execute().get() blocks the calling thread until the task ends. AsyncTask's default
        // executor is serial, so the wait also covers any task queued ahead of this one.
        WeakReference<PhoneNumberChecker> checkerReference = new WeakReference<PhoneNumberChecker>(this);
        // this.dao stays strongly held by this object during the blocking get(), so the weak
        // reference cannot clear mid-query.
        WeakReference<CallDao> daoReference = new WeakReference<CallDao>(this.dao);
        boolean result = false;
        try {
            Object out = new PhoneNumberChecker.AnnouncerNumberCheckTask(daoReference, checkerReference).execute(new String[]{number}).get();
            result = ((Boolean) out).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as isAnnouncerNumber: it blocks until the lookup ends, and any failure,
     * including a null dao, yields false.
     */
    public final boolean isBlockedNumber(String number) {
        WeakReference<PhoneNumberChecker> checkerReference = new WeakReference<PhoneNumberChecker>(this);
        WeakReference<CallDao> daoReference = new WeakReference<CallDao>(this.dao);
        boolean result = false;
        try {
            Object out = new PhoneNumberChecker.BlockedNumberCheckTask(daoReference, checkerReference).execute(new String[]{number}).get();
            result = ((Boolean) out).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
