package app.tools;

import it.Bratatix.egalfilemanager.R;

/**
 * The tools, in the order the tools list shows them and ToolsItemClickListener opens them by
 * position: storage analysis, search, app backup, recent files, duplicates, mount points. The pro
 * ones (app backup, duplicates, mount points) send the free edition to the pro screen.
 */
public enum Tool {
    ANALISI_SPAZIO(R.string.tool_analisi_spazio, false),
    CERCA_FILE(R.string.tool_cerca_file, false),
    BACKUP_APP(R.string.tool_backup_app, true),
    RECENTI(R.string.tool_recenti, false),
    FILES_DUPLICATI(R.string.trova_files_duplicati, true),
    MOUNTPOINTS(R.string.tool_mountpoints, true);

    public final int nameRes;
    public final boolean isPro;

    Tool(int nameRes, boolean isPro) {
        this.nameRes = nameRes;
        this.isPro = isPro;
    }
}
