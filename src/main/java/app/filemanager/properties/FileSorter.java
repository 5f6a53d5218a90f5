/*
 * Sorts directory listings with folders before files, leaving out hidden entries unless showHidden
 * is set. sortFiles reads the sort type and direction held by the SortSettings base and picks a
 * comparator; sortPartitioned then splits, filters and sorts with it. Every comparator falls back
 * to compareByName on ties, and that in turn falls back to the full path, so entries with
 * different paths never compare equal.
 */
package app.filemanager.properties;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.filemanager.storage.SortSettings;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSorter extends SortSettings {

    // ctor
    public FileSorter(@NonNull final Context context) {
        super(context);
    }

    public FileSorter(@NonNull final SharedPreferences preferences) {
        super(preferences);
    }

    public FileSorter() {}

    /**
     * Sorts with a fresh sorter that has showHidden forced on; the sort type and direction are
     * whatever the no-argument constructor leaves.
     */
    public static List<File> sortFilesShowingHidden(final List<File> files) {
        final FileSorter sorter = new FileSorter();
        sorter.showHidden = true;
        return sorter.sortFiles(files);
    }

    public final int compareByName(final File f1, final File f2)
    {
        // Names compare ignoring case, then by case-sensitive absolute path; "a.txt" and "A.txt"
        // tie on name and are ordered by their paths.
        int result = f1.getName().compareToIgnoreCase(f2.getName());
        if (result == 0)
            result = f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
        return result;
    }

    public final int compareByExtension(final File f1, final File f2)
    {
        String ext1 = AppUtils.getFileExtension(f1);
        String ext2 = AppUtils.getFileExtension(f2);
        // Extensions compare ignoring case, so "JPG" and "jpg" tie and fall back to name order.
        int result = ext1.compareToIgnoreCase(ext2);
        if (result == 0)
            result = compareByName(f1, f2);

        return result;
    }

    // sort the given content and return it sorted
    public List<File> sortFiles(final List<File> lista)
    {
        // A null list gives null, not an empty list.
        if(lista == null)
            return null;

        // ordina la lista
        switch (sortType.ordinal())
        {
            // The cases depend on the declaration order of sortType's enum; reordering its constants
            // changes which sort is used.
            case 0:
                if (sortDirection == SortDirection.CRESCENTE)
                    return sortPartitioned(lista, this::compareByName);
                else
                    return sortPartitioned(lista, new NameDescComparator(this));

            case 1:
                if (sortDirection == SortDirection.CRESCENTE)
                    return sortPartitioned(lista, new SizeComparator(this));
                else
                    return sortPartitioned(lista, new SizeDescComparator(this));

            case 2:
                if (sortDirection == SortDirection.CRESCENTE)
                    return sortPartitioned(lista, new LastModifiedComparator(this));
                else
                    return sortPartitioned(lista, new LastModifiedDescComparator(this));

            case 3:
                if (sortDirection == SortDirection.CRESCENTE)
                    return sortPartitioned(lista, this::compareByExtension);
                else
                    return sortPartitioned(lista, new ExtensionDescComparator(this));

            default:
                // Reached for any sort type ordinal above 3.
                throw new IllegalArgumentException("Valore dell'enum OrdinaPer non gestito");
        }
    }

    public final List<File> sortPartitioned(final List<File> lista, final Comparator<File> function) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // split folders and files, skipping hidden ones unless they are shown
        for(final File f : lista) {
            if(f.isDirectory()) {
                if(!f.isHidden())
                    folders.add(f);
                else if (showHidden)
                    folders.add(f);
            } else {
                if(!f.isHidden())
                    files.add(f);
                else if (showHidden)
                    files.add(f);
            }
        }

        folders.removeAll(Collections.singleton(null));
        files.removeAll(Collections.singleton(null));

        //ordina le singole liste
        try
        {
            // Both lists use the same comparator. If the comparator changes its answers during the
            // sort, for example because sizes or dates change mid-sort, Collections.sort can throw
            // IllegalArgumentException; the exception is logged and the lists are used in whatever
            // order they were left.
            Collections.sort(folders, function);
            Collections.sort(files, function);
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }

        // folders first, then files
        folders.addAll(files);
        // Folders come first, because the files are appended to the folders list; that new list is
        // returned, not the input.
        return folders;
    }
}
