/*
 * Sorts SMB entries from the inherited SortSettings fields. It builds a comparator for the chosen
 * key, breaks ties by case-insensitive name and reverses the whole comparator for descending
 * order. It then splits entries into names ending in "/" and the rest, sorts each part and returns
 * the folders followed by the others in a new list. Null entries are dropped, and hidden ones are
 * dropped unless showHidden is set. An SmbException while reading size, date or the hidden flag
 * counts as 0 or not hidden.
 */
package app.lan;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.filemanager.storage.SortSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Sorts SMB entries with the sort settings, like FtpFileSorter does FTP entries: folders (names
 * ending in "/") first, then files, each by the chosen key and direction; hidden entries are left
 * out unless shown.
 */
public class SmbFileSorter extends SortSettings {

    public SmbFileSorter(@NonNull SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * With no preferences, loadPreferences does nothing, so the defaults apply: NOME, ascending,
     * hidden entries left out.
     */
    public SmbFileSorter() {
    }

    /** Sorts by name, keeping hidden entries (the transfers take every file of a folder). */
    public static List<SmbFile> sortFilesShowingHidden(List<SmbFile> files) {
        SmbFileSorter sorter = new SmbFileSorter();
        sorter.showHidden = true;
        return sorter.sort(files);
    }

    public List<SmbFile> sort(List<SmbFile> files) {
        if (files == null)
            return null;
        Comparator<SmbFile> comparator;
        switch (sortType) {
            case DIMENSIONE:
                comparator = Comparator.comparingLong(SmbFileSorter::length);
                break;
            case DATA:
                comparator = Comparator.comparingLong(SmbFileSorter::lastModified);
                break;
            case TIPO:
                comparator = Comparator.comparing(SmbFileSorter::extension, String.CASE_INSENSITIVE_ORDER);
                break;
            default:
                // For NOME every pair compares equal here, so the name tie-break on the next step
                // decides the whole order.
                comparator = (first, second) -> 0;
        }
        comparator = comparator.thenComparing(SmbFile::getName, String.CASE_INSENSITIVE_ORDER);
        // The reversal also covers the name tie-break. Descending by date, two entries with the
        // same date therefore come out with Z before A.
        if (sortDirection == SortDirection.DESCRESCENTE)
            comparator = comparator.reversed();
        List<SmbFile> folders = new ArrayList<>();
        List<SmbFile> others = new ArrayList<>();
        for (SmbFile file : files) {
            if (file == null || (isHidden(file) && !showHidden))
                continue;
            if (file.getName().endsWith("/"))
                folders.add(file);
            else
                others.add(file);
        }
        Collections.sort(folders, comparator);
        Collections.sort(others, comparator);
        // The result is a new list, and the list passed in keeps its order.
        folders.addAll(others);
        return folders;
    }

    private static String extension(SmbFile file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 gives ".profile" no extension, while "a.tar.gz" gives "gz". A folder "pics.old/"
        // yields "old/" because of the trailing slash.
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    private static long length(SmbFile file) {
        try {
            return file.length();
        } catch (SmbException e) {
            // An entry whose size cannot be read sorts as 0 bytes, which puts it first in
            // ascending order.
            return 0;
        }
    }

    private static long lastModified(SmbFile file) {
        try {
            return file.lastModified();
        } catch (SmbException e) {
            return 0;
        }
    }

    private static boolean isHidden(SmbFile file) {
        try {
            return file.isHidden();
        } catch (SmbException e) {
            return false;
        }
    }
}
