/*
 * Asks, one conflicting item at a time, how to handle a file that already exists, then passes all
 * answers to the listener at once. showNextPrompt shows a dialog for the item at index; each
 * button stores a code for that item, advances index and calls showNextPrompt again, so the
 * prompts chain until index passes the end. If the checkbox_tutti box is ticked, applyToRemaining
 * stamps the chosen code on every remaining item instead. The sovrascrivi button records 1,
 * rinomina 2 and ignora 0.
 */
package file.copy.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.permissions.TitledDialogBuilder;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverwriteDialog<T> {
    public final WeakReference<Activity> activityRef;
    public final List<T> items;
    public final List<String> names;
    /**
     * Keyed by item, so an item that appears twice in the list keeps only the last decision stored
     * for it.
     */
    public final Map<T, Integer> decisions;
    public final ConflictListener<T> callback;
    /**
     * Position of the next item to ask about; both the button handlers and applyToRemaining
     * advance it.
     */
    public int index = 0;

    public interface ConflictListener<T> {
        void onResult(Map<T, Integer> decisions);
    }

    /**
     * items and names are parallel lists: the name at each index labels the item at that index, so
     * they need the same length.
     */
    public OverwriteDialog(Activity activity, List<T> items, List<String> names,
                           ConflictListener<T> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.names = names;
        this.callback = callback;
        decisions = new HashMap<>();
    }

    public void showNextPrompt() {
        // When the activity is gone or finishing, nothing is shown and the listener is not called.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (index < items.size()) {
                T item = items.get(index);
                String name = names.get(index);

                final TitledDialogBuilder builder = new TitledDialogBuilder(activityRef.get());
                builder.severity = 1;
                builder.setCancelable(false);
                View view = LayoutInflater.from(activityRef.get()).inflate(
                        R.layout.dialog_sovrascrivi_file, null);
                TextView msgView = view.findViewById(R.id.textview_messaggio);
                CheckBox applyToAll = view.findViewById(R.id.checkbox_tutti);
                // With a single item there is nothing left to apply a choice to, so the checkbox
                // is hidden.
                if (items.size() == 1) {
                    applyToAll.setVisibility(View.GONE);
                }

                builder.setView(view);
                // The file_esistente format string receives the conflicting name.
                msgView.setText(String.format(activityRef.get()
                        .getString(R.string.file_esistente), name));
                // SOVRASCRIVI
                builder.setPositiveButton(R.string.sovrascrivi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons close the dialog on click, so each handler only
                        // needs to record the choice and open the next prompt.
                        if (!applyToAll.isChecked()) {
                            decisions.put(item, 1);
                            index++;
                            showNextPrompt();
                        } else {
                            applyToRemaining(1);
                        }
                    }
                });
                // RINOMINA
                builder.setNegativeButton(R.string.rinomina, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!applyToAll.isChecked()) {
                            decisions.put(item, 2);
                            index++;
                            showNextPrompt();
                        } else {
                            applyToRemaining(2);
                        }
                    }
                });
                // IGNORA
                builder.setNeutralButton(R.string.ignora, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!applyToAll.isChecked()) {
                            decisions.put(item, 0);
                            index++;
                            showNextPrompt();
                        } else {
                            applyToRemaining(0);
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Reached after the last answer, or at once for an empty item list, which gives
                // the listener an empty map.
                callback.onResult(decisions);
            }
        }
    }

    /**
     * Starts at the current index, so answers already given one by one are kept; for example with
     * 5 items and 2 answered, choosing rename for all sets items 2 to 4 to 2.
     */
    public void applyToRemaining(int choice) {
        while (index < items.size()) {
            T item = items.get(index);
            decisions.put(item, choice);
            index++;
        }
        // The listener is called once here, and no further prompt is shown.
        callback.onResult(decisions);
    }
}
