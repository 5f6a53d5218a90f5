/*
 * On click, loads the library's license HTML into a transparent, software-rendered WebView and
 * shows it in a dialog that only its OK button can close. If anything throws while the view or
 * dialog is being built, the try expression evaluates to null and no dialog is shown.
 */
package app.license

import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import it.Bratatix.egalfilemanager.R

/**
 * Listener per mostrare la licenza di una libreria
 */
class LicenseClickListener(val libraries: LibraryList,
                           val library: Library) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val wb = WebView(libraries.context)
            wb.setBackgroundColor(0)
            wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val text = library.loadLicenseText(libraries.context)
            wb.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)

            AlertDialog.Builder(libraries.context, R.style.DialogCreditLicense)
                    .setView(wb)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }?.show()
    }
}
