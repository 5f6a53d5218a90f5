package lib.common.filemanager.lan;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

/** The hosts found by the LAN scan, one row each with the host's URL (smb://host/). */
public class SmbFileAdapter extends ArrayAdapter<SmbFile> {
    public final List<SmbFile> files;

    public SmbFileAdapter(Context context) {
        this(context, new ArrayList<SmbFile>());
    }

    private SmbFileAdapter(Context context, List<SmbFile> files) {
        super(context, android.R.layout.simple_list_item_1, files);
        this.files = files;
    }

    public SmbFile getSmbFile(int position) {
        return files.get(position);
    }
}
