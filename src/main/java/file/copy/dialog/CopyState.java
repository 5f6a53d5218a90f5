/*
 * Serializable holder of a path, a list of strings and integer counts keyed by string.
 */
package file.copy.dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CopyState implements Serializable {
    public String path;
    public ArrayList<String> files;
    public HashMap<String, Integer> counts;
}
