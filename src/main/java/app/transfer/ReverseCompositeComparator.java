package app.transfer;

import java.util.Comparator;

public final class ReverseCompositeComparator implements Comparator {

    public final FileListUtils sorter;

    @Override
    public final int compare(Object first, Object second) {
        // Negates FileListUtils.compareComposite to give the descending order of that comparison.
        return -(this.sorter.compareComposite((FileEntry)first, (FileEntry)second));
    }

    public ReverseCompositeComparator(FileListUtils sorter) {
        this.sorter = sorter;
    }
}
