/*
 * Orders files newest first by negating the whole result, including the name tie-break, so files
 * with equal times fall into reversed name order.
 */
package app.filemanager.properties;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedDescComparator implements Comparator<File> {
    public final FileSorter sorter;

    public LastModifiedDescComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final File f1, final File f2)
    {
        int result = Long.compare(f1.lastModified(), f2.lastModified());
        if(result == 0)
            result = sorter.compareByName(f1, f2);
        return -result;
    }
}
