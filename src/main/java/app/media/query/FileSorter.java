package app.media.query;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.filemanager.storage.SortSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts albums with the sort settings of the lists (SortDialog changes them): by name, by size (the
 * number of items) or by date (the first item's last change); any other key sorts by name.
 * Descending uses the comparators that negate these comparisons.
 */
public class FileSorter extends SortSettings {

    public FileSorter(@NonNull final SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * Names ignoring case, then the id, so two different albums never compare equal.
     */
    public final int compareByName(final CategoryItem a1, final CategoryItem a2) {
        int result = a1.getName().compareToIgnoreCase(a2.getName());
        if (result == 0)
            result = Long.compare(a1.id, a2.id);
        return result;
    }

    public final int compareBySize(final CategoryItem a1, final CategoryItem a2) {
        int result = Integer.compare(a1.getFileCount(), a2.getFileCount());
        if (result == 0)
            result = compareByName(a1, a2);
        return result;
    }

    public final int compareByDate(final CategoryItem a1, final CategoryItem a2) {
        int result = Long.compare(lastModified(a1), lastModified(a2));
        if (result == 0)
            result = compareByName(a1, a2);
        return result;
    }

    private static long lastModified(final CategoryItem album) {
        File first = album.getFirstFile();
        return first != null ? first.lastModified() : 0L;
    }

    /**
     * A sorted copy of the list.
     */
    @SuppressWarnings("unchecked")
    public List<CategoryItem> sortAlbums(final List<CategoryItem> albums) {
        List<CategoryItem> sorted = new ArrayList<>(albums);
        boolean ascending = sortDirection == SortDirection.CRESCENTE;
        switch (sortType) {
            case DIMENSIONE:
                if (ascending)
                    Collections.sort(sorted, this::compareBySize);
                else
                    Collections.sort(sorted, new BySizeComparator(this));
                break;
            case DATA:
                if (ascending)
                    Collections.sort(sorted, this::compareByDate);
                else
                    Collections.sort(sorted, new ByDateComparator(this));
                break;
            default:
                if (ascending)
                    Collections.sort(sorted, this::compareByName);
                else
                    Collections.sort(sorted, new ByNameComparator(this));
        }
        return sorted;
    }
}
