/*
 * Orders files by last-modified time, oldest first; ties are broken by FileSorter.compareByName,
 * so files with equal times still get a fixed order.
 */
package app.filemanager.properties;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator<File> {
    public final FileSorter sorter;

    public LastModifiedComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final File f1, final File f2)
    {
        int result = Long.compare(f1.lastModified(), f2.lastModified());
        if(result == 0)
            result = sorter.compareByName(f1, f2);
        return result;
    }
}
