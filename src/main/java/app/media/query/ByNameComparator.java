/*
 * Sorts CategoryItem objects in the opposite order to FileSorter.compareByName, by negating that
 * method's result for each pair.
 */
package app.media.query;

import java.util.Comparator;

public final class ByNameComparator implements Comparator {
    public final FileSorter sorter;

    public ByNameComparator(FileSorter fileSorter) {
        this.sorter = fileSorter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return -this.sorter.compareByName((CategoryItem) obj, (CategoryItem) obj2);
    }
}
