/*
 * Restores a zip backup into the host's data directory when a dialog button is clicked. onClick
 * reads the entries in order and writes each regular file under dataDir, recreating its folders.
 * isInsideDataDir screens every entry before anything is written, and closeQuietly releases the
 * streams in finally. On success it shows a dialog whose OK button restarts the app through
 * RestartOnClickListener. On failure it shows a long toast.
 */
package app.ui.util

import app.util.backup.BackupManager
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import it.Bratatix.egalfilemanager.R
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Listener che effettua il ripristino dei dati dal backup .zip al click del pulsante.
 */
internal class ZipRestoreListener(
    private val host: BackupManager,
    private val zipStream: InputStream
) : DialogInterface.OnClickListener {

    /**
     * success becomes true only if every entry is processed without an exception. A failure midway
     * leaves the files already written in place and shows the error toast.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val buf = ByteArray(1024)
        var success = false
        var zin: ZipInputStream? = null
        var fileOut: OutputStream? = null
        var out: BufferedOutputStream? = null
        try {
            zin = ZipInputStream(zipStream)
            var entry: ZipEntry? = zin.nextEntry
            while (entry != null) {
                // La voce manifest viene saltata, così come le voci che puntano fuori dalla cartella dati.
                if (!entry.name.endsWith("manifest.json") && !entry.isDirectory &&
                    isInsideDataDir(entry.name)) {
                    val fullname = entry.name
                    var name: String? = null
                    var dir: String? = null
                    if (fullname.contains("/")) {
                        // The entry name is split at the last slash. For example, "db/x/app.db"
                        // gives index 5, dir "db/x/" and name "app.db". A name with no slash is
                        // written directly into dataDir.
                        val index = fullname.lastIndexOf("/") + 1
                        dir = fullname.substring(0, index)
                        name = fullname.substring(index)
                    } else {
                        name = fullname
                    }
                    var directory: File = host.dataDir
                    if (dir != null) {
                        directory = File(host.dataDir, dir)
                        if (!directory.exists()) {
                            directory.mkdirs()
                        }
                    }
                    val file = File(directory, name)
                    fileOut = FileOutputStream(file)
                    out = BufferedOutputStream(fileOut, buf.size)
                    var c: Int
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive, so each file receives only its own bytes.
                    while (zin.read(buf, 0, buf.size).also { c = it } != -1) {
                        out!!.write(buf, 0, c)
                    }
                    out!!.flush()
                    // Each entry's streams are closed here because out and fileOut are reassigned
                    // for the next entry. The finally block only sees the last pair.
                    out!!.close()
                    zin.closeEntry()
                }
                entry = zin.nextEntry
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(out)
            closeQuietly(fileOut)
            closeQuietly(zin)
        }
        if (success) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                host.context
            )
            builder.setMessage(R.string.ripristino_effettuato_con_successo)
            builder.setPositiveButton(android.R.string.ok, RestartOnClickListener(host))
            val success_window: AlertDialog = builder.create()
            success_window.show()
        } else {
            Toast.makeText(
                host.context, R.string.errore_ripristino_backup,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /** Verifica che la voce dello zip venga estratta all'interno della cartella dati. */
    private fun isInsideDataDir(entryName: String): Boolean {
        // canonicalPath resolves "..", so a name like "../x" falls outside root and is skipped.
        // The trailing separator stops a sibling folder such as "data2" from matching the prefix
        // "data".
        val root = host.dataDir.canonicalPath + File.separator
        return File(host.dataDir, entryName).canonicalPath.startsWith(root)
    }

    /** Chiude lo stream ignorando eventuali eccezioni. */
    private fun closeQuietly(closeable: Closeable?) {
        // Exceptions from close are swallowed so that one failing stream does not keep the finally
        // block from closing the others.
        try {
            if (closeable != null) {
                closeable.close()
            }
        } catch (ignored: Exception) {
        }
    }
}
