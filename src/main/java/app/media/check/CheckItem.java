/*
 * Holds a fixed file path with a changeable kind code, artist and title.
 */
package app.media.check;

public class CheckItem {
    public static final int KIND_VIDEO = 2;
    public final String path;
    public int kind;
    public String artist;
    public String title;


    public CheckItem(String path, int kind) {
        this.path = path;
        this.kind = kind;
    }
}
