/*
 * Bundles a list of items with a total byte size and an item count, all fixed when constructed.
 */
package file.copy.dialog;

import java.util.List;

public class TransferResult<T> {
    public final long totalSize;
    public final int totalCount;
    public final List<T> items;

    public TransferResult(long totalSize, int totalCount, List<T> items) {
        this.totalSize = totalSize;
        this.totalCount = totalCount;
        this.items = items;
    }
}
