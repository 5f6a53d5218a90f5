/*
 * Sorts CategoryItem objects in the opposite order to FileSorter.compareByDate, by negating that
 * method's result for each pair.
 */
package app.media.query;

import java.util.Comparator;

public final class ByDateComparator implements Comparator {
    public final FileSorter sorter;

    public ByDateComparator(FileSorter fileSorter) {
        this.sorter = fileSorter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return -this.sorter.compareByDate((CategoryItem) obj, (CategoryItem) obj2);
    }
}
