@file:JvmName("HtmlKt")

package app.ui.util

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * Converte una stringa con tag HTML in uno [Spanned].
 * Scegle il metodo giusto a seconda della versione di Android.
 */
fun htmlToSpanned(html: String): Spanned {
    // FROM_HTML_MODE_LEGACY gives the same block spacing as the old single-argument fromHtml used
    // below API 24.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}
