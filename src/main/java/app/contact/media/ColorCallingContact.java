/*
 * Row of tbl_colorcallingcontacts. CallDaoImpl writes these eight fields to the eight columns in
 * declaration order and reads them back; isSelected and isEnabled start false and are set after
 * construction.
 */
package app.contact.media;

public class ColorCallingContact {
    public String id;
    public String userName;
    public String contactNumber;
    public String gifPath;
    public String gifName;
    public boolean isActive;
    public boolean isSelected = false;
    public boolean isEnabled = false;

    public ColorCallingContact(String id, String userName, String contactNumber, String gifPath, String gifName, boolean isActive) {
        this.id = id;
        this.userName = userName;
        this.contactNumber = contactNumber;
        this.gifPath = gifPath;
        this.gifName = gifName;
        this.isActive = isActive;
    }
}
