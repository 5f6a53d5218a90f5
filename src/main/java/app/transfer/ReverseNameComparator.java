/*
 * Orders FileEntry objects by name in descending, case-ignoring order by negating
 * compareToIgnoreCase, so "C.txt" sorts before "b.txt".
 */
package app.transfer;

import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {

    public final FtpFileSorter sorter;

    @Override
    public final int compare(Object first, Object second) {
        FileEntry entry1 = (FileEntry)first;
        FileEntry entry2 = (FileEntry)second;
        return -entry1.info.name.compareToIgnoreCase(entry2.info.name);
    }

    public ReverseNameComparator(FtpFileSorter sorter) {
        this.sorter = sorter;
    }
}
