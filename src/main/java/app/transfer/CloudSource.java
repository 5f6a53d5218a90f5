package app.transfer;

/**
 * Placeholder for an FTP server entry until Step 11 (FTP servers) writes it: ClipboardContents
 * only names the type of its field.
 */
public class CloudSource {
}
