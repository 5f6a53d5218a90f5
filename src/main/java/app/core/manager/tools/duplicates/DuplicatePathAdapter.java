/*
 * Shows each path as the text of a check box in riga_file_duplicato and records its tick in
 * checkedStates at the same position, so a caller finds the ticked paths by index. checkedStates
 * is sized once from paths in the constructor, so it matches positions only while the list keeps
 * that length.
 */
package app.core.manager.tools.duplicates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of one duplicate group, each with a check box; checkedStates holds the ticks by
 * position, none ticked at first.
 */
public class DuplicatePathAdapter extends ArrayAdapter<String> {
    public final List<Boolean> checkedStates;

    public DuplicatePathAdapter(Context context, List<String> paths) {
        super(context, R.layout.riga_file_duplicato, paths);
        checkedStates = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++)
            checkedStates.add(false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.riga_file_duplicato, parent, false);
        CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        // Clears the listener first: a recycled row's check box still holds the listener of its
        // previous position, and setChecked would write this row's state into that other position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(getItem(position));
        checkBox.setChecked(checkedStates.get(position));
        // position is final, so each listener writes only the position this row shows now.
        checkBox.setOnCheckedChangeListener((button, checked) -> checkedStates.set(position, checked));
        return convertView;
    }
}
