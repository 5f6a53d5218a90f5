package app.util;

/**
 * A list that the search box narrows: SearchController turns filtering on when the search opens,
 * hands on each typed text, and turns it off when the search closes.
 */
public interface Filterable {
    void setFiltering(boolean value);
    void filter(String text);
}
