/*
 * Orders files by extension in reverse by negating FileSorter.compareByExtension, so ties on
 * extension fall into reversed name order.
 */
package app.filemanager.properties;

import java.io.File;
import java.util.Comparator;

public final class ExtensionDescComparator implements Comparator<File> {
    public final FileSorter sorter;

    public ExtensionDescComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final File f1, final File f2) {
        // descending order
        return -sorter.compareByExtension(f1, f2);
    }
}
