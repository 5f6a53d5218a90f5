/*
 * Represents a used library (name, link and raw resource id) and reads its raw license resource
 * into a small HTML string. The text is read line by line and wrapped in a tt element, with a br
 * tag after each line, so a WebView keeps the original line breaks. A resource id of zero means no
 * license is attached, and reading is skipped.
 */
package app.license

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Classe di una Libreria utilizzata
 * @param rawResourceId risorsa raw di lettura della licenza
 */
class Library(val name: String, val url: String, val rawResourceId: Int) {

    val text: String? = null
    val hasLicenseResource = rawResourceId != 0

    /**
     * Carica e ritorna il testo della licenza.
     * Se non presente, ritorna null.
     */
    fun loadLicenseText(context: Context): String? {
        if (!hasLicenseResource)
            return null
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            inputStream = context.resources.openRawResource(rawResourceId)
            isr = InputStreamReader(inputStream!!)
            br = BufferedReader(isr)
            var line: String?
            val textBuilder = StringBuilder("<tt>")
            while (true) {
                // Example: a resource with lines "A" and "B" yields "<tt>A<br />B<br /></tt>".
                line = br!!.readLine()
                if (line != null) {
                    textBuilder.append(line)
                    textBuilder.append("<br />")
                } else {
                    break
                }
            }
            textBuilder.append("</tt>")
            return textBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Each close has its own try, so a close that throws does not stop the others from
            // running.
            try {
                if (br != null)
                    br.close()
            } catch (e: Exception) { }

            try {
                if (isr != null)
                    isr.close()
            } catch (e: Exception) { }

            try {
                if (inputStream != null)
                    inputStream.close()
            } catch (e: Exception) { }

        }
    }
}
