package app.transfer;

import java.util.Comparator;

public final class ReverseComparator implements Comparator {

    public final FtpFileSorter sorter;

    @Override
    public final int compare(Object first, Object second) {
        // Negates FtpFileSorter.compare, giving the opposite order of that comparison.
        return -(this.sorter.compare((FileEntry)first, (FileEntry)second));
    }

    public ReverseComparator(FtpFileSorter sorter) {
        this.sorter = sorter;
    }
}
