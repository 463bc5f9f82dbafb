/*
 * Holds one contact's name, number and image path, plus checked and hidden flags that both start
 * false and are read and written directly as public fields.
 */
package contacts.model;

public class ContactEntry {
    public String name;
    public String number;
    public String imagePath;
    public boolean checked = false;
    public boolean hidden = false;

    public ContactEntry(String name, String number, String imagePath) {
        this.name = name;
        this.number = number;
        this.imagePath = imagePath;
    }
}
