package app.core.manager.tools.duplicates;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.List;

/**
 * The duplicate groups: a row per group with the file name, the number of files and the size of
 * each. changed is set when the groups are edited or sorted, so the list is saved again.
 */
public class DuplicateGroupsAdapter extends BaseAdapter {
    public final Context context;
    public final List<List<String>> groups;
    public boolean changed;

    public DuplicateGroupsAdapter(Context context, List<List<String>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.riga_gruppo_duplicati, parent, false);
        List<String> group = groups.get(position);
        File first = new File(group.get(0));
        ((TextView) convertView.findViewById(R.id.textview_nome)).setText(first.getName());
        ((TextView) convertView.findViewById(R.id.textview_info)).setText(String.format("%s, %s",
                String.valueOf(group.size()), Formatter.formatShortFileSize(context, first.length())));
        return convertView;
    }
}
