package app.transfer;

/**
 * Placeholder for an FTP file entry until Step 11 (FTP browse) writes it: ClipboardContents only
 * names the type of its list.
 */
public class FileEntry {
}
