package app.transfer;

import java.util.Comparator;

public final class ReverseCompositeComparator implements Comparator {

    public final FtpFileSorter sorter;

    @Override
    public final int compare(Object first, Object second) {
        // Negates FtpFileSorter.compareComposite to give the descending order of that comparison.
        return -(this.sorter.compareComposite((FileEntry)first, (FileEntry)second));
    }

    public ReverseCompositeComparator(FtpFileSorter sorter) {
        this.sorter = sorter;
    }
}
