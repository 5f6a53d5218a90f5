package core.base.app.tools.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.FileUtils;
import app.ui.util.FormatUtil;
import app.util.Filterable;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The installed apps: a row per app with its icon, name, package and version. While the search
 * box is open, allItems keeps the whole list and items holds the apps whose name matches.
 */
public class BackupAppAdapter extends BaseAdapter implements Filterable {
    public final Context context;
    public List<BackupAppItem> items;
    public List<BackupAppItem> allItems;

    public BackupAppAdapter(Context context, ArrayList<BackupAppItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Shows a newly loaded list; a filter still applied to the old one is dropped.
     */
    public void setItems(List<BackupAppItem> apps) {
        items = apps;
        allItems = null;
        notifyDataSetChanged();
    }

    @Override
    public void setFiltering(boolean enabled) {
        if (enabled) {
            allItems = new ArrayList<>(items);
        } else if (allItems != null) {
            items = allItems;
            allItems = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public void filter(String text) {
        if (allItems == null) return;
        // Case-insensitive part of the app's name; an empty text shows every app.
        String query = text == null ? "" : text.toLowerCase(Locale.getDefault());
        List<BackupAppItem> matching = new ArrayList<>();
        for (BackupAppItem item : allItems) {
            if (item.appName.toLowerCase(Locale.getDefault()).contains(query))
                matching.add(item);
        }
        items = matching;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BackupAppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.riga_backup_app, parent, false);
        BackupAppItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.textview_nome)).setText(item.appName);
        ((TextView) convertView.findViewById(R.id.textview_info)).setText(
                String.format("%s  %s", item.packageName, item.versionName));
        // The APK's own icon, read from the file (the app icon loader of the thumbnails).
        ImageView icon = convertView.findViewById(R.id.imageview_icona);
        icon.setImageResource(R.drawable.ico_file_apk);
        int size = (int) FormatUtil.dpToPx(context, 40);
        FileUtils.loadThumbnail(item.apkFile, icon, size, size);
        return convertView;
    }
}
