@file:JvmName("SessionUtils")

package app.ui.util

import android.content.Context
import java.io.File

/**
 * Cancella ricorsivamente un file o una directory.
 */
fun deleteRecursively(file: File): Boolean {
    if (file.isDirectory) {
        // list() returns null on an I/O error; treating it as empty lets delete() below fail on
        // the non-empty directory.
        for (child in file.list() ?: emptyArray()) {
            // Stops at the first child that cannot be deleted, so the tree may end up partially
            // deleted.
            if (!deleteRecursively(File(file, child))) {
                return false
            }
        }
    }
    return try {
        // Returns false rather than throwing when access is denied.
        file.delete()
    } catch (e: SecurityException) {
        false
    }
}

/** Risolve un array di risorse stringa in un array di stringhe. */
fun getStrings(context: Context, ids: IntArray): Array<String> {
    val result = ArrayList<String>(ids.size)
    for (id in ids) {
        result.add(context.getString(id))
    }
    return result.toTypedArray()
}
