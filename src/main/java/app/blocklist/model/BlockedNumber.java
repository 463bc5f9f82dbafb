/*
 * Plain data holder for a blocked entry's title, name and number, with selected and highlighted
 * flags that start false.
 */
package app.blocklist.model;

public class BlockedNumber {

    public String title;
    public String name;
    public String number;
    public boolean selected = false;
    public boolean highlighted = false;

    public BlockedNumber(String title, String name, String number) {
        this.title = title;
        this.name = name;
        this.number = number;
    }
}
