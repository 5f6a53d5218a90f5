package app.base.filemanager.search.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the search form asks for, handed to FragmentRisultatiRicercaFiles in its arguments under
 * "parametri_ricerca": the text to find in the names, the storages to walk, the kinds of files and
 * a size condition.
 */
public class SearchParams implements Serializable {
    public final String query;
    public final ArrayList<File> paths;
    public boolean searchImages, searchVideos, searchAudio, searchOthers;
    public boolean caseSensitive;
    /**
     * 0 not set, 1 any size, 2 smaller than sizeBytes, 3 larger than sizeBytes.
     */
    public int sizeMode;
    public long sizeBytes;

    public SearchParams(String query, ArrayList<File> paths) {
        this.query = query;
        this.paths = paths;
    }

    /**
     * @param unitIndex The unit of value, as in app.theme.ResourceIds: 0 B, 1 KB, 2 MB, 3 GB, 4 TB.
     */
    public void setSizeCondition(int mode, long value, int unitIndex) {
        sizeMode = mode;
        sizeBytes = value;
        for (int i = 0; i < unitIndex; i++)
            sizeBytes *= 1024;
    }
}
