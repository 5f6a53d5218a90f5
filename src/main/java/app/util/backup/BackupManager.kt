/*
 * Callers first register whole files with addFileToBackup and chosen preference values with
 * addKeysToBackup, then call writeBackup, which writes manifest.json and then one zip entry per
 * registered file; readBackup later opens such a zip and returns only its manifest. The registered
 * files and keys stay in this instance, so every later writeBackup writes them again.
 */
package app.util.backup

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Collects preference files of the app's data folder into a .zip backup, with a manifest.json
 * that tells which package and version wrote it.
 */
class BackupManager(val context: Context) {

    val dataDir: File = File(context.applicationInfo.dataDir)
    val prefsDir: File = File(dataDir, "shared_prefs")
    val mainPrefsName: String = context.packageName + "_preferences"

    private val files = ArrayList<File>()
    private val keys = JSONObject()

    fun addFileToBackup(file: File) {
        files.add(file)
    }

    /**
     * Values are merged into the object already kept for prefsName, so repeated calls add keys,
     * and a name given twice keeps its latest value; names with no saved value are skipped. For
     * example, if only "a" is saved, names "a" and "b" give {"a": value} under prefsName.
     */
    fun addKeysToBackup(prefsName: String, vararg names: String) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).all
        val values = keys.optJSONObject(prefsName) ?: JSONObject()
        for (name in names) if (prefs.containsKey(name)) values.put(name, prefs[name])
        keys.put(prefsName, values)
    }

    fun writeBackup(destination: File): Boolean {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val manifest = JSONObject()
                    .put("Package", context.packageName)
                    .put("Manifest version", MANIFEST_VERSION)
                    .put("App version", info.versionName ?: "")
                    .put("App build", info.versionCode)
                    .put("Date", System.currentTimeMillis())
                    .put("Keys", keys)
            ZipOutputStream(FileOutputStream(destination)).use { zip ->
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write(manifest.toString().toByteArray())
                zip.closeEntry()
                for (file in files) {
                    // Entries are named relative to the data folder, where a restore puts them back.
                    zip.putNextEntry(ZipEntry(file.relativeTo(dataDir).invariantSeparatorsPath))
                    FileInputStream(file).use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: Exception) {
            Log.w(TAG, "Backup not written", e)
            false
        }
    }

    /** The backup's manifest, or null when the file is no backup. */
    fun readBackup(backup: File): JSONObject? {
        return try {
            ZipFile(backup).use { zip ->
                val entry = zip.getEntry("manifest.json") ?: return null
                JSONObject(zip.getInputStream(entry).bufferedReader().readText())
            }
        } catch (e: Exception) {
            Log.w(TAG, "Backup not readable", e)
            null
        }
    }

    companion object {
        val TAG = "BackupManager"
        const val MANIFEST_VERSION = 1
    }
}
