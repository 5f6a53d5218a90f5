/*
 * Supplies text colors for file entries: primary and secondary are re-resolved from the current
 * theme on every read, while the hidden-file color is a fixed app resource.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

import androidx.core.content.ContextCompat

import it.Bratatix.egalfilemanager.R

class FileColors(val context: Context) {
    val primaryTextColor: Int
        get() = resolveColor(android.R.attr.textColorPrimary)

    val secondaryTextColor: Int
        get() = resolveColor(android.R.attr.textColorSecondary)

    val hiddenColor: Int
        get() = ContextCompat.getColor(context, R.color.file_nascosto)

    fun resolveColor(attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // The resolved value's data serves as the style to read attr from, and the typed array is
        // recycled once read.
        val array = context.obtainStyledAttributes(value.data, intArrayOf(attr))
        // Falls back to opaque white when the color cannot be read.
        val color = array.getColor(0, Color.WHITE)
        array.recycle()
        return color
    }
}
