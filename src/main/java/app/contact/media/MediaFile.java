/*
 * Plain holder for a media file's mime type, name, path and size; toString prints all four as
 * labelled pairs separated by semicolons.
 */
package app.contact.media;

import app.util.strings.StringUtils;

public class MediaFile {
    public String mime;
    public String name;
    public String path;
    public long size;

    @Override
    public String toString() {
        return StringUtils.newBuilder("name : ").append(this.name).append(" ; size : ").append(this.size).append(" ; path : ").append(this.path).append(" ; mime : ").append(this.mime).toString();
    }
}
