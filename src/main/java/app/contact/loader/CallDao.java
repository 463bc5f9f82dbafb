/*
 * Lists the persistence operations for blocked numbers, announcer numbers and per-contact
 * color-calling GIFs: inserts, deletes, existence checks by phone number, and LiveData lists of
 * each. CallDaoImpl implements it with SQL over three tables.
 */
package app.contact.loader;

import androidx.lifecycle.LiveData;

import app.blocklist.model.BlockedNumber;
import app.contact.media.ColorCallingContact;
import contacts.model.ContactEntry;

import java.util.List;

public interface CallDao {
    void insertCallBlocking(ContactEntry contactEntry);

    void insertAnnouncer(BlockedNumber blockedNumber);

    void insertContact(ColorCallingContact colorCallingContact);

    LiveData<List<ContactEntry>> getCallBlockingList();

    boolean isCallBlocked(String phoneNumber);

    boolean isAnnouncer(String phoneNumber);

    LiveData<List<ColorCallingContact>> getColorCallingContacts();

    int deleteBlockingNumber(String phoneNumber);

    void deleteAnnouncer(BlockedNumber blockedNumber);

    void deleteContact(ColorCallingContact colorCallingContact);

    LiveData<List<BlockedNumber>> getAnnouncerList();
}
