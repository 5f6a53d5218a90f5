/*
 * Orders FileEntry objects by their names, ignoring case, so "b.txt" sorts before "C.txt"; both
 * arguments must be FileEntry instances.
 */
package app.transfer;

import java.util.Comparator;

public final class NameComparator implements Comparator {

    public final FtpFileSorter sorter;

    @Override
    public final int compare(Object first, Object second) {
        FileEntry entry1 = (FileEntry)first;
        FileEntry entry2 = (FileEntry)second;
        return entry1.info.name.compareToIgnoreCase(entry2.info.name);
    }

    public NameComparator(FtpFileSorter sorter) {
        this.sorter = sorter;
    }
}
