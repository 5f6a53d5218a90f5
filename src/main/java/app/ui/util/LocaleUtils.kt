@file:JvmName("LocaleUtils")

package app.ui.util

import android.content.Context
import android.os.Build
import android.view.View

/** Ritorna true se il layout corrente è in scrittura da destra verso sinistra (RTL). */
fun isRtl(context: Context): Boolean {
    // Layout direction only exists from API 17, so older versions always report left-to-right.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
            context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
