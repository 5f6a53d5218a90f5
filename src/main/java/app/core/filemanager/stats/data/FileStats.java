package app.core.filemanager.stats.data;

/**
 * Totals of an analysed storage; SizeLabelFormatter gives each entry's share of totalSize.
 */
public class FileStats {
    /** Bytes of all the files under the storage. */
    public long totalSize;
    /** Number of files under the storage. */
    public int fileCount;
}
