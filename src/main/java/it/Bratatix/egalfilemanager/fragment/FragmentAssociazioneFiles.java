/*
 * Lists the saved file-extension-to-app associations and lets the user remove rows or restore the
 * defaults. onCreateView creates the FileAssociations store and then calls loadAssociations. That
 * method reads every entry in the store's preferences, pulls the "package_name" field out of each
 * JSON value, sorts the extensions case-insensitively and passes two parallel lists to
 * AssociationAdapter. The adapter looks up each package through PackageManager to show its label
 * and icon. If the lookup fails, it shows the raw package name and a generic icon. The options
 * menu offers a restore-defaults item, which acts only after the user confirms in a dialog.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.util.FormatUtil;
import core.base.app.data.FileAssociations;
import app.filemanager.permissions.TitledDialogBuilder;
import core.base.app.listeners.RestoreDefaultAssociationsListener;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAssociazioneFiles extends GeneralFragment {

    public ListView listView;
    public TextView emptyView;
    /**
     * Created in onCreateView just before loadAssociations runs; loadAssociations reads its
     * preferences directly, so it cannot be called before onCreateView.
     */
    public FileAssociations associationStore;

    /**
     * Caches a row's child views in the row's tag, so a recycled row is rebound without calling
     * findViewById again.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView extensionView;
        public TextView nameView;
        public ImageView deleteButton;
    }
    
    /**
     * The adapter's item list holds the extensions, and packageNames is read by the same position,
     * so when the adapter is built, index i of one list pairs with index i of the other.
     */
    public class AssociationAdapter extends ArrayAdapter<String> {
        public final LayoutInflater inflater;
        public final List<String> packageNames;

        /**
         * The extensions list becomes the adapter's backing list, so getItem and remove work on
         * it; a removed row's entry leaves packageNames too.
         */
        public AssociationAdapter(Context context, List<String> extensions, List<String> packageNames) {
            super(context, R.layout.riga_associazione_estenzione_app, extensions);
            this.inflater = LayoutInflater.from(context);
            this.packageNames = packageNames;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View rowView;
            ViewHolder holder;

            // Only a new row is inflated and has its holder filled; a recycled convertView brings
            // back the holder stored in its tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.riga_associazione_estenzione_app, parent, false);
                holder = new ViewHolder();
                holder.rootView = rowView;
                holder.iconView = rowView.findViewById(R.id.imageview_icona_app);
                holder.extensionView = rowView.findViewById(R.id.textview_estenzione);
                holder.nameView = rowView.findViewById(R.id.textview_nome_app);
                holder.deleteButton = rowView.findViewById(R.id.imageview_cancella);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }

            // This value is null when the stored JSON could not be parsed or had no "package_name"
            // field.
            String packageApp = packageNames.get(position);
            try {
                PackageManager manager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = manager.getApplicationInfo(packageApp, 0);
                String appName = manager.getApplicationLabel(applicationInfo).toString();
                holder.nameView.setText(appName);

                Drawable drawable = manager.getApplicationIcon(applicationInfo);
                // Only bitmap icons are rescaled, to a square 38 dp wide converted to pixels by
                // FormatUtil; any other drawable type is replaced by the generic app icon.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    int size = (int) FormatUtil.dpToPx(getContext(), 38);
                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    holder.iconView.setImageDrawable(drawable);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_app);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Happens when the package is not installed: the row shows the package name
                // itself, with the generic icon.
                holder.nameView.setText(packageApp);
                holder.iconView.setImageResource(R.drawable.icon_app);
            }

            // Extensions are always shown in lower case, whatever case they are stored in.
            String extension = getItem(position).toLowerCase();
            holder.extensionView.setText(extension);

            // The listener is replaced on every bind and captures this bind's position, so a
            // recycled row never removes the item it showed before.
            holder.deleteButton.setOnClickListener(view -> {
                associationStore.preferences.edit().remove(getItem(position)).apply();
                packageNames.remove(position);
                remove(getItem(position));
                notifyDataSetChanged();
            });

            // The delete icon is visible only while the row has focus; rows can take focus because
            // loadAssociations calls setItemsCanFocus(true).
            holder.rootView.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    view.requestLayout();
                } else {
                    view.requestLayout();
                    holder.deleteButton.setVisibility(View.GONE);
                }
            });
            
            return rowView;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cast requires the hosting activity to be ActivityMain.
        ActivityMain activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.associazione_files);
        setHasOptionsMenu(true);
        activity.initActionBar();

        View view = inflater.inflate(R.layout.fragment_associazioni_files, container,
                false);

        listView = view.findViewById(R.id.listview);
        // A transparent selector hides the list's default selection highlight.
        listView.setSelector(android.R.color.transparent);
        emptyView = view.findViewById(R.id.empty_view);
        associationStore = new FileAssociations(getContext());
        loadAssociations();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_associazione_file, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Only the restore item is handled here; returning false for any other item lets other
        // handlers process it.
        if (id == R.id.ripristina_predefiniti) {
            TitledDialogBuilder builder = new TitledDialogBuilder(getContext());
            builder.severity = 1;
            builder.setMessage(R.string.ripristinare_associazioni_predefinite);
            // Restoring happens only through the positive button; cancel just closes the dialog.
            builder.setPositiveButton(android.R.string.ok, new RestoreDefaultAssociationsListener(this));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh adapter on every call, so it can be called again whenever the stored
     * associations change. Example: keys "mp3", "JPG", "avi" come out of the TreeSet as "JPG",
     * "avi", "mp3" because upper case sorts first, and the case-insensitive sort then gives "avi",
     * "JPG", "mp3".
     */
    public final void loadAssociations() {
        List<String> extensions;
        List<String> packageNames;

        // Each stored value is a JSON object holding the associated app's package name
        Map<String, ?> all = associationStore.preferences.getAll();
        Map<String, String> map = new HashMap<>(all.size());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            String packageName = null;
            if (key != null) {
                // The JSON is fetched again under the key itself rather than taken from
                // entry.getValue().
                String json = associationStore.preferences.getString(key, null);
                if (json != null) {
                    try {
                        packageName = new JSONObject(json).getString("package_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            map.put(key, packageName);
        }
        Set<String> keys = new TreeSet<>(map.keySet());
        extensions = new ArrayList<>(keys);
        Collections.sort(extensions, String.CASE_INSENSITIVE_ORDER);

        // Filled in the sorted extension order, so index i of packageNames matches index i of
        // extensions.
        packageNames = new ArrayList<>(extensions.size());
        for (String key : extensions) {
            packageNames.add(map.get(key));
        }

        AssociationAdapter adapter = new AssociationAdapter(getContext(), extensions,
                packageNames);

        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);

        // Only one of the list and the empty-state view is visible at a time.
        if (extensions.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
