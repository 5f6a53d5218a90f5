package app.license

import android.content.Context

/**
 * Lista delle librerie per la gestione grafica
 */
class LibraryList(val context: Context) {
    val libraries = mutableListOf<Library>()
    var visible = true
    /**
     * Index into libraries; starts at the first entry.
     */
    var selectedIndex = 0

    fun add(library: Library) {
        libraries.add(library)
    }
}
