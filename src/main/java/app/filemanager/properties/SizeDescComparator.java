/*
 * Orders files largest first by negating the full result, so files of equal length fall into
 * reversed name order.
 */
package app.filemanager.properties;

import java.io.File;
import java.util.Comparator;

public final class SizeDescComparator implements Comparator<File> {
    public final FileSorter sorter;

    public SizeDescComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(final File f1, final File f2)
    {
        int result = Long.compare(f1.length(), f2.length());
        if(result == 0)
            result = sorter.compareByName(f1, f2);
        return -result;
    }
}
