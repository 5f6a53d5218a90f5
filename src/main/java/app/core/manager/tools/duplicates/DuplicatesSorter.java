/*
 * Holds the chosen sort key and direction together with the list of groups. A caller sets
 * sortType, sortOrder and groups, then calls sort, which reorders that same list in place. sort
 * does nothing while the groups or the type are unset.
 */
package app.core.manager.tools.duplicates;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How the duplicate groups are sorted: by the name of the files, the number of files or their
 * size; the groups are sorted in place.
 */
public class DuplicatesSorter {
    public enum SortType {NOME, ELEMENTI, DIMENSIONE}

    public enum SortOrder {CRESCENTE, DESCRESCENTE}

    public SortType sortType;
    public SortOrder sortOrder = SortOrder.CRESCENTE;
    public List<List<String>> groups;

    public void setGroups(List<List<String>> groups) {
        this.groups = groups;
    }

    public void sort() {
        if (groups == null || sortType == null)
            return;
        Comparator<List<String>> comparator;
        switch (sortType) {
            case NOME:
                // Name and size compare only the first path of each group, reading the file from
                // disk on each comparison; NOME ignores case.
                comparator = (a, b) -> new File(a.get(0)).getName().compareToIgnoreCase(new File(b.get(0)).getName());
                break;
            case ELEMENTI:
                comparator = (a, b) -> Integer.compare(a.size(), b.size());
                break;
            default:
                comparator = (a, b) -> Long.compare(new File(a.get(0)).length(), new File(b.get(0)).length());
                break;
        }
        // DESCRESCENTE reverses the comparator: group sizes 10, 30 and 20 sort to 30, 20, 10, and
        // ascending to 10, 20, 30.
        Collections.sort(groups, sortOrder == SortOrder.CRESCENTE ? comparator : Collections.reverseOrder(comparator));
    }
}
