/*
 * Reverses FileSorter.compareByName, giving names from Z to A and reversed path order between
 * equal names.
 */
package app.filemanager.properties;

import java.io.File;
import java.util.Comparator;

public final class NameDescComparator implements Comparator<File> {
    public final FileSorter sorter;

    public NameDescComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final File f1, final File f2) {
        // descending order
        return -sorter.compareByName(f1, f2);
    }
}
