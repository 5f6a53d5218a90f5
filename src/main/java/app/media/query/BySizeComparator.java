/*
 * Sorts CategoryItem objects in the opposite order to FileSorter.compareBySize, by negating that
 * method's result for each pair.
 */
package app.media.query;

import java.util.Comparator;

public final class BySizeComparator implements Comparator {
    public final FileSorter sorter;

    public BySizeComparator(FileSorter fileSorter) {
        this.sorter = fileSorter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return -this.sorter.compareBySize((CategoryItem) obj, (CategoryItem) obj2);
    }
}
