@file:JvmName("DialogUtils")

package app.ui.util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

/**
 * Sposta il cursore alla fine dei testi contenuti negli EditText specificati.
 */
fun moveCursorToEnd(vararg editTexts: EditText?) {
    for (et in editTexts) {
        if (et != null) {
            // Selection is set to the full text length, which places the cursor after the last
            // character.
            val length: Int = et.text.toString().length
            et.setSelection(length)
        }
    }
}

/**
 * Cerca ricorsivamente e ritorna la prima Toolbar contenuta nella View specificata.
 */
fun findToolbar(view: View): ViewGroup? {
    // Depth-first search: the first Toolbar in child order wins, and a View that is not a
    // ViewGroup yields null.
    try {
        if (view is ViewGroup) {
            if (view is Toolbar) {
                return view
            } else {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val toolbar = findToolbar(child)
                    if (toolbar != null) return toolbar
                }
            }
        }
    } catch (ignored: Exception) {
    }
    return null
}


/**
 * Itera all'interno della View dell'Activity e ritorna la prima Toolbar trovata.
 */
fun findActivityToolbar(activity: Activity): ViewGroup? {
    // Starting from decorView also searches the window's system-level containers, not only the
    // content view.
    val view: View = activity.window.decorView
    return findToolbar(view)
}

    /**
     * Trova il colore dal codice esadecimale dell'attributo del tema specificato.
     */
    fun resolveThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        // resolveRefs is true, so a reference chain in the theme is followed down to its final
        // value.
        context.theme.resolveAttribute(attr, typedValue, true)
        // Colore letterale nel tema: il valore è già il colore
        if (typedValue.resourceId == 0) return typedValue.data
        // A resource id may point to a ColorStateList; getColor returns its default color.
        return ContextCompat.getColor(context, typedValue.resourceId)
    }

fun showAlert(context: Context, title: String?, message: String) {
    // Exceptions are swallowed, e.g. when showing a dialog on a context whose window is no longer
    // valid.
    try {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.create().show()
    } catch (ignored: Exception) {
    }
}
