/*
 * One GIF grid entry: path and name locate it, and selected tracks selection-mode checks.
 */
package app.contact.media;

public class GifItem {
    public boolean checked;
    public String name;
    public String path;
    public boolean selected;


    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
