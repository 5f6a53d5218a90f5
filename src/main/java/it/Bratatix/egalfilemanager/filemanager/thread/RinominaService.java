package it.Bratatix.egalfilemanager.filemanager.thread;

import android.content.Intent;

import app.filemanager.properties.NumberedNameFormatter;
import app.filemanager.task.TwoListHandler;
import app.media.query.MediaStoreHelper;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the files the name in "nuovo_nome", each in its own folder; several files get it numbered
 * ("name (1).ext", "name (2).ext"). A name already taken is not overwritten. Reports
 * TwoListHandler.Data with the files renamed and their new paths: 1 if all were, 4 if some were
 * not; then the media library is updated.
 */
public class RinominaService extends OperationService {
    public static final int NOTIFICATION_ID = 62;

    public RinominaService() {
        super("RinominaService", NOTIFICATION_ID, R.string.rinomina);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        String name = intent.getStringExtra("nuovo_nome");
        NumberedNameFormatter numbering = new NumberedNameFormatter(name, files.size());
        TwoListHandler.Data data = new TwoListHandler.Data();
        data.first = new ArrayList<>();
        data.second = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File source = files.get(i);
            File target = new File(source.getParentFile(), files.size() == 1 ? name : numbering.formatName(name, i + 1));
            if (!target.exists() && source.renameTo(target)) {
                data.first.add(source);
                data.second.add(target);
            }
        }
        send(data.first.size() == files.size() ? 1 : 4, data);

        MediaStoreHelper mediaStore = new MediaStoreHelper(this);
        mediaStore.deleteFromMediaStore(data.first);
        mediaStore.startScan(data.second, () -> send(6, null));
    }
}
