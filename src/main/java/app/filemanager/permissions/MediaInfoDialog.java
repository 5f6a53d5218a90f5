/*
 * Builds a dialog with only an OK button that lists metadata key/value pairs as table rows. When
 * the map is null or empty, no rows are added and the no-info text's visibility is left as
 * inflated.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.egalfilemanager.R;

import java.util.Map;

/**
 * Dialog informazioni sui metadati di file multimediali
 */
public class MediaInfoDialog {
    public final Context context;
    public final int titleRes;
    public final Map<String, String> info;

    public MediaInfoDialog(Context context, int titleRes, Map<String, String> info) {
        this.context = context;
        this.titleRes = titleRes;
        this.info = info;
    }

    public AlertDialog createDialog() {
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.hideIcon = true;
        builder.setTitle(titleRes);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_media_info, null);
        TableLayout tableLayout = view.findViewById(R.id.tablelayout);
        TextView textViewNoInfo = view.findViewById(R.id.textview_no_info);

        // The no-info text is hidden only when at least one entry exists.
        if (info != null && !info.isEmpty()) {
            textViewNoInfo.setVisibility(View.GONE);

            // Rows follow the map's iteration order, so a LinkedHashMap keeps insertion order
            // while a HashMap gives no fixed order.
            for (String key : info.keySet()) {
                // Inflating with the table as parent but attachToRoot false gives the row the
                // table's layout params; addView below attaches it once.
                TableRow row = (TableRow) inflater.inflate(R.layout.riga_media_info,
                        tableLayout, false);
                TextView keyTextView = row.findViewById(R.id.textview_key);
                TextView valueTextView = row.findViewById(R.id.textview_value);
                keyTextView.setText(key);
                valueTextView.setText(info.get(key));

                tableLayout.addView(row);
            }
        }

        builder.setView(view);
        // The OK button has no listener, so pressing it only dismisses the dialog.
        builder.setNeutralButton(android.R.string.ok, null);
        return builder.create();
    }
}
