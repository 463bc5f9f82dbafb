/*
 * One row for BlockContactAdapter: a name and number, plus selected and visible flags that start
 * false.
 */
package contacts.model;

public class ContactRow {
    public String name;
    public String number;
    public boolean selected = false;
    public boolean visible = false;
}
