package app.billing;

/**
 * One row of the pro screen's feature list: icon, title, and a description given as a string
 * resource or as text.
 */
public class ProFeature {
    public final int icon;
    public final int title;
    public final int descriptionRes;
    /** Null when the description is the resource. */
    public final String description;

    public ProFeature(int icon, int title, int descriptionRes) {
        this.icon = icon;
        this.title = title;
        this.descriptionRes = descriptionRes;
        this.description = null;
    }

    public ProFeature(int icon, int title, String description) {
        this.icon = icon;
        this.title = title;
        this.descriptionRes = 0;
        this.description = description;
    }
}
