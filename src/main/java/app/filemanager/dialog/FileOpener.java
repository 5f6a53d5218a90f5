package app.filemanager.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.permissions.TitledDialogBuilder;
import app.util.AppUtils;
import core.base.app.data.FileAssociations;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens files in other apps (and in the app's own viewers) by ACTION_VIEW with the file's type and
 * a FileProvider URI, and shares them. A file opens in the app saved as default for its extension;
 * without one the chooser lists the apps for the type, and its "remember" box saves the chosen app
 * for the extension (ResolveClickListener). "Open as" first lets the user choose the type.
 */
public class FileOpener {
    public final Context context;
    public final FileAssociations defaultApps;
    /** The "open as" list of types, and the list of apps; each is closed by its listener. */
    public Dialog optionsDialog, chooserDialog;

    /** One entry of "open as": its title and the type the file is opened as. */
    public static class Option {
        public final int titleRes;
        public final String action;

        public Option(int titleRes, String action) {
            this.titleRes = titleRes;
            this.action = action;
        }
    }

    public static final Option[] OPTIONS = {
            new Option(R.string.album_testo, "text/*"),
            new Option(R.string.home_immagini, "image/*"),
            new Option(R.string.home_audio, "audio/*"),
            new Option(R.string.home_video, "video/*"),
            new Option(R.string.apri_come_altro, "*/*")};

    public FileOpener(Context context) {
        this.context = context;
        this.defaultApps = new FileAssociations(context);
    }

    /**
     * Opens the file in the app saved for its extension, or shows the chooser.
     *
     * @param mimeType The type to open the file as; null: the type its name gives.
     */
    public void openFile(File file, String mimeType) {
        Intent intent = viewIntent(file, mimeType != null ? mimeType : AppUtils.getMimeType(file));
        ComponentName saved = defaultApps.getDefaultApp(AppUtils.getFileExtension(file));
        if (saved != null) {
            try {
                context.startActivity(new Intent(intent).setComponent(saved));
                return;
            } catch (ActivityNotFoundException e) {
                // The app was removed: the user chooses again.
            }
        }
        showChooser(file, intent);
    }

    /**
     * "Open as": the user chooses a type, then an app for it.
     */
    public void openWith(File file) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Option option : OPTIONS) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.riga_apri_come, layout, false);
            row.setText(option.titleRes);
            row.setOnClickListener(new OptionClickListener(this, option, file));
            layout.addView(row);
        }
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setTitle(R.string.apri_come);
        builder.hideIcon = true;
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel, null);
        optionsDialog = builder.create();
        optionsDialog.show();
    }

    /**
     * A type chosen in "open as": the apps for that type.
     */
    public void onOptionSelected(File file, String action) {
        showChooser(file, viewIntent(file, action));
    }

    /**
     * Shares the files: one with ACTION_SEND and its type, several with ACTION_SEND_MULTIPLE.
     */
    public void shareFiles(List<File> files) {
        Intent intent;
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(AppUtils.getMimeType(files.get(0)));
            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getUriForFile(context, files.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files)
                uris.add(AppUtils.getUriForFile(context, file));
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.condividi)));
    }

    public final Intent viewIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AppUtils.getUriForFile(context, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Lists the apps that open the intent; a tap opens the file there (ResolveClickListener).
     */
    public final void showChooser(File file, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps.isEmpty()) {
            AppUtils.makeColoredToastFromRes(context, R.string.nessuna_app, Toast.LENGTH_LONG).show();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apri_con, null);
        final CheckBox remember = view.findViewById(R.id.checkbox_ricorda);
        final String extension = AppUtils.getFileExtension(file);
        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<ResolveInfo>(context, R.layout.riga_app_apri_con, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(context).inflate(R.layout.riga_app_apri_con, parent, false);
                ResolveInfo app = getItem(position);
                ((ImageView) convertView.findViewById(R.id.imageview_icona_app)).setImageDrawable(app.loadIcon(pm));
                ((TextView) convertView.findViewById(R.id.textview_nome_app)).setText(app.loadLabel(pm));
                convertView.setOnClickListener(new ResolveClickListener(FileOpener.this, app, intent, remember, extension));
                return convertView;
            }
        });

        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setTitle(R.string.apri_con);
        builder.hideIcon = true;
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        chooserDialog = builder.create();
        chooserDialog.show();
    }
}
