/*
 * Callback told when a copy or move ends, whether it succeeded or not.
 */
package file.copy.dialog;

import java.util.List;

public interface CopyFinishedListener {
    void onCopyFinished(boolean success, String pathDestinazione, List<String> nomiFiles, int tipoCopia);
}
