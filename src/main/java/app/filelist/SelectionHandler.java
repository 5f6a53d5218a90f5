/*
 * Declares the selection controls a list exposes: switching multi-select on or off, clearing the
 * selection, and counting or testing for selected items.
 */
package app.filelist;

public interface SelectionHandler {
    void setMultiSelect(boolean value);
    void clearSelection();
    int getSelectionCount();
    boolean hasSelection();
}
