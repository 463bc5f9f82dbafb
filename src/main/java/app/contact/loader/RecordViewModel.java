/*
 * Exposes three LiveData lists from the Room DAO and writes to that DAO off the main thread
 * through small AsyncTask subclasses. The constructor fetches the database singleton and its DAO
 * once and asks the DAO for the three lists. Each public write method wraps the DAO in a
 * WeakReference and starts a fresh task with a one-element typed array. It then returns without
 * waiting for the result. The tasks reach the DAO only through that weak reference, so a queued
 * task does not keep it reachable.
 */
package app.contact.loader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elroria.callername.sms.announcer.callerid.free.database.RoomDBDatabase_crew;

import app.blocklist.model.BlockedNumber;
import app.contact.media.ColorCallingContact;
import contacts.model.ContactEntry;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordViewModel extends AndroidViewModel {
    public RoomDBDatabase_crew database;
    public CallDao repository;
    /**
     * Filled from the DAO's getAnnouncerList query.
     */
    public LiveData<List<BlockedNumber>> blockedNumbers;
    public LiveData<List<ColorCallingContact>> allCallRecords;
    /**
     * Filled from the DAO's getCallBlockingList query.
     */
    public LiveData<List<ContactEntry>> announcers;

    public RecordViewModel(Application application) {
        super(application);
        getClass().getSimpleName();
        this.database = RoomDBDatabase_crew.getInstance(application);
        // getInstance must return a database here, since getDao is called on it with no check.
        this.repository = this.database.getDao();
        this.announcers = this.repository.getCallBlockingList();
        this.blockedNumbers = this.repository.getAnnouncerList();
        this.allCallRecords = this.repository.getColorCallingContacts();
    }

    @SuppressLint("StaticFieldLeak")
    public static class RemoveTask extends AsyncTask {
        public final WeakReference<RecordViewModel> viewModelReference;
        public final WeakReference<CallDao> daoReference;

        public RemoveTask(WeakReference<CallDao> daoReference,
                            WeakReference<RecordViewModel> viewModelReference) {
            this.daoReference = daoReference;
            this.viewModelReference = viewModelReference;
        }

        /**
         * Deletes only the first record; any further elements passed to execute are ignored.
         */
        private Void doInBackground(ColorCallingContact... callRecords) {
            CallDao cd = this.daoReference.get();
            cd.deleteContact(callRecords[0]);
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // A single object passed to execute arrives as an Object[], so the element is cast.
            return doInBackground((ColorCallingContact) objects[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            RecordViewModel model = this.viewModelReference.get();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static class DeleteBlockingNumberTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        /**
         * Takes only the DAO reference, unlike the other tasks, which also accept a view-model
         * reference.
         */
        public DeleteBlockingNumberTask(WeakReference weakReference) {
            this.daoReference = weakReference;
        }

        /**
         * Returns the DAO's deleteBlockingNumber result for strings[0]. onPostExecute receives
         * that Integer and passes it to super unchanged.
         */
        private Integer doInBackground(String... strings) {
            CallDao callDao = this.daoReference.get();
            return callDao.deleteBlockingNumber(strings[0]);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The cast to String[] makes Java pick the private String... overload; without it, the
            // call would resolve to this method and recurse. The cast succeeds only when execute
            // was given a String[], because a String[] passed to the raw varargs execute is used
            // as the array itself.
            return doInBackground((String[]) objects);
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static class InsertBlockedNumberTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public InsertBlockedNumberTask(WeakReference daoReference, WeakReference viewModelReference) {
            this.daoReference = daoReference;
        }

        /**
         * Passes the first BlockedNumber to the DAO's insertAnnouncer.
         */
        private Void doInBackground(BlockedNumber... blockedNumbers) {
            CallDao callDao = this.daoReference.get();
            callDao.insertAnnouncer(blockedNumbers[0]);
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {

            // The array cast selects the typed overload. It needs execute to have been given a
            // BlockedNumber[], which addBlockedNumber does.
            return doInBackground((BlockedNumber[]) objects);
        }

        @Override
        public void onPostExecute(Object o) {
        }
    }

    /**
     * Passes blockedNumbers[0] to deleteAnnouncer. doInBackground always returns null, so
     * onPostExecute receives a null Integer.
     */
    @SuppressLint("StaticFieldLeak")
    public static class RemoveBlockedNumberTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public RemoveBlockedNumberTask(WeakReference daoReference, WeakReference viewModelReference) {
            this.daoReference = daoReference;
        }

        private Integer doInBackground(BlockedNumber... blockedNumbers) {
            CallDao callDao = this.daoReference.get();
            callDao.deleteAnnouncer(blockedNumbers[0]);
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return doInBackground((BlockedNumber[]) objects);
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static class UpdateCallRecordTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public UpdateCallRecordTask(WeakReference daoReference, WeakReference viewModelReference) {
            this.daoReference = daoReference;
        }

        /**
         * Passes the first contact to the DAO's insertContact. The result is always null, so null
         * reaches onPostExecute.
         */
        private Integer doInBackground(ColorCallingContact... colorCallingContacts) {
            CallDao cd = this.daoReference.get();
            cd.insertContact(colorCallingContacts[0]);
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Requires a ColorCallingContact[] from execute. A single contact passed on its own
            // would arrive wrapped in an Object[] and fail this cast.
            return doInBackground((ColorCallingContact[]) objects);
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static class InsertCallBlockingTask extends AsyncTask {
        public final WeakReference<CallDao> daoReference;

        public InsertCallBlockingTask(WeakReference weakReference, WeakReference viewModelReference) {
            this.daoReference = weakReference;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The cast and the insert happen in this one method, and the first entry goes to
            // insertCallBlocking.
            ContactEntry[] contactEntries = (ContactEntry[]) objects;
            CallDao callDao = this.daoReference.get();
            callDao.insertCallBlocking(contactEntries[0]);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
        }
    }

    /**
     * Queues an InsertCallBlockingTask for one entry and returns at once. The try covers only
     * scheduling: an exception inside doInBackground is thrown on the worker thread, not here.
     */
    public void addAnnouncerNumber(ContactEntry contactEntry) {
        WeakReference weakReference = new WeakReference(this.repository);
        WeakReference viewModelWeakReference = new WeakReference<>(this);
        try {
            // Wrapping the entry in a ContactEntry[] matches the cast in the task's
            // doInBackground.
            new InsertCallBlockingTask(weakReference, viewModelWeakReference).execute(new ContactEntry[]{contactEntry});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an InsertBlockedNumberTask, which hands the number to the DAO's insertAnnouncer, and
     * returns without waiting.
     */
    public void addBlockedNumber(BlockedNumber blockedNumber) {
        WeakReference weakReference = new WeakReference(this.repository);
        WeakReference viewModelWeakReference = new WeakReference<>(this);
        try {
            new InsertBlockedNumberTask(weakReference, viewModelWeakReference).execute(new BlockedNumber[]{blockedNumber});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a RemoveBlockedNumberTask, which hands the number to deleteAnnouncer. Unlike the two
     * add methods, scheduling here is not wrapped in a try.
     */
    public void removeBlockedNumber(BlockedNumber blockedNumber) {
        WeakReference weakReference = new WeakReference(this.repository);
        WeakReference viewModelWeakReference = new WeakReference<>(this);
        // execute uses AsyncTask's default serial executor, so the writes queued from this class
        // run one at a time in call order.
        new RemoveBlockedNumberTask(weakReference, viewModelWeakReference).execute(new BlockedNumber[]{blockedNumber});
    }

}
