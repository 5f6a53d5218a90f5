package app.tools;

import it.Bratatix.egalfilemanager.R;

/**
 * The tools, in the order the tools list shows them and ToolsItemClickListener opens them by
 * position: storage analysis, search, app backup, recent files, duplicates, mount points. The
 * premium ones (app backup, duplicates, mount points) send the free edition to the pro screen.
 */
public enum Tool {
    ANALISI_SPAZIO(R.drawable.ic_dettagli_storage, R.string.tool_analisi_spazio, false),
    CERCA_FILE(R.drawable.tool_cerca, R.string.tool_cerca_file, false),
    BACKUP_APP(R.drawable.ico_file_apk, R.string.tool_backup_app, true),
    RECENTI(R.drawable.main_recenti, R.string.tool_recenti, false),
    FILES_DUPLICATI(R.drawable.ico_file, R.string.trova_files_duplicati, true),
    MOUNTPOINTS(R.drawable.main_root, R.string.tool_mountpoints, true);

    public final int iconRes;
    public final int titleRes;
    public final boolean premium;

    Tool(int iconRes, int titleRes, boolean premium) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.premium = premium;
    }
}
