package it.Bratatix.egalfilemanager;

import app.locale.Lingua;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the app offers in the settings and lists in the about screen's translators tab:
 * English (the resources' default) and Italian. Their translators are not recorded here.
 */
public class Lingue {

    /** A new, modifiable list on each call: callers sort it. */
    public static List<Lingua> getValues() {
        List<Lingua> lingue = new ArrayList<>();
        lingue.add(new Lingua("English", "en"));
        lingue.add(new Lingua("Italiano", "it"));
        return lingue;
    }
}
