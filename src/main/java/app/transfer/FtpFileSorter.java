package app.transfer;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.filemanager.storage.SortSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts FTP entries with the sort settings, like FileSorter does local files: folders first, then
 * files, each by the chosen key and direction; hidden entries are left out unless shown.
 */
public class FtpFileSorter extends SortSettings {

    public FtpFileSorter(@NonNull SharedPreferences preferences) {
        super(preferences);
    }

    public FtpFileSorter() {
    }

    /** Sorts by name, keeping hidden entries (the transfers take every file of a folder). */
    public static List<FileEntry> sortEntries(List<FileEntry> files) {
        FtpFileSorter sorter = new FtpFileSorter();
        sorter.showHidden = true;
        return sorter.sort(files);
    }

    /**
     * Ascending order by the sort key for size and date (by name otherwise); equal values fall
     * back to the name.
     */
    public int compare(FileEntry first, FileEntry second) {
        int result = 0;
        if (sortType == SortType.DIMENSIONE)
            result = Long.compare(first.info.size, second.info.size);
        else if (sortType == SortType.DATA)
            result = Long.compare(first.getModified(), second.getModified());
        if (result == 0)
            result = first.info.name.compareToIgnoreCase(second.info.name);
        return result;
    }

    /** Ascending order by extension, then by name. */
    public int compareComposite(FileEntry first, FileEntry second) {
        int result = extension(first.info.name).compareToIgnoreCase(extension(second.info.name));
        if (result == 0)
            result = first.info.name.compareToIgnoreCase(second.info.name);
        return result;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public List<FileEntry> sort(List<FileEntry> entries) {
        if (entries == null)
            return null;
        boolean ascending = sortDirection == SortDirection.CRESCENTE;
        Comparator comparator;
        switch (sortType) {
            case NOME:
                comparator = ascending ? new NameComparator(this) : new ReverseNameComparator(this);
                break;
            case TIPO:
                comparator = ascending ? (Comparator<FileEntry>) this::compareComposite : new ReverseCompositeComparator(this);
                break;
            default:
                comparator = ascending ? (Comparator<FileEntry>) this::compare : new ReverseComparator(this);
                break;
        }
        List<FileEntry> folders = new ArrayList<>();
        List<FileEntry> files = new ArrayList<>();
        for (FileEntry entry : entries) {
            if (entry == null || (entry.isHidden() && !showHidden))
                continue;
            if (entry.isDirectory())
                folders.add(entry);
            else
                files.add(entry);
        }
        Collections.sort(folders, comparator);
        Collections.sort(files, comparator);
        folders.addAll(files);
        return folders;
    }
}
