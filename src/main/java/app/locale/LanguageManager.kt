/*
 * Picks the app language from the "language" default shared preference and returns a context
 * wrapper whose resources use that locale. The saved code is parsed into a Locale and matched
 * against the given Lingua list by findLingua. A missing or unmatched value falls back to wrapping
 * the context unchanged. On Android N and later a new configuration context is created; on older
 * versions the existing resources' configuration is updated in place.
 */
package app.locale

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Gestione della lingua delle preferenze.
 *
 * Tramite le preferenze, si puo' cambiare la lingua nell'applicazione.
 * Se non e' presente questa impostazione, viene scelta la lingua del sistema.
 */
class LanguageManager(@JvmField val context: Context, val lingue: List<Lingua>) {

    companion object

    @JvmField val names = lingue.map { it.nome }
    @JvmField val codes = lingue.map { it.codiceLocale }

    /**
     * Utilizza i valori salvati per capire quale sia la lingua da usare.
     * Se non e' presente, ritorna un wrapper del contesto attuale.
     */
    fun wrapWithSavedLocale(): ContextWrapper {
        val preferences = PreferenceManager.getDefaultSharedPreferences(
                context)
        // This yields the matched Lingua's own code, not the raw saved string, so the second
        // lookup below starts from a known code.
        val locale = preferences
                .getString("language", null)
                ?.let { parseLocale(it) }
                ?.let { findLingua(it) }
                ?.codiceLocale
        return if (locale == null) {
            ContextWrapper(context)
        } else {
            val lingua = findLingua(parseLocale(locale))
            if (lingua != null) {
                val currentLocale = parseLocale(lingua.codiceLocale)
                var configuration = Configuration(context.resources.configuration)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    configuration.setLocale(currentLocale)
                else
                    configuration.locale = currentLocale
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val localizedContext = context.createConfigurationContext(configuration)
                    ContextWrapper(localizedContext)
                } else {
                    @Suppress("DEPRECATION")
                    context.resources.updateConfiguration(configuration,
                            context.resources.displayMetrics)
                    ContextWrapper(context)
                }
            } else {
                ContextWrapper(context)
            }
        }
    }

    /**
     * Cerca la lingua corrispondente al Locale indicato.
     */
    fun findLingua(locale: Locale): Lingua? = lingue.firstOrNull {
        // Matching tries the exact "language_country" code first, then the language alone, then
        // any code whose part before "_" or "-" equals the language. Example: Locale("pt", "BR")
        // against codes "pt_PT" and "pt" misses "pt_BR" and then finds "pt".
        it.codiceLocale == locale.language + "_" + locale.country
    } ?: lingue.firstOrNull {
        it.codiceLocale == locale.language
    } ?: lingue.firstOrNull {
            val languageCode = it.codiceLocale.replace("-", "_").let {codiceLocale ->
                val i = codiceLocale.indexOf("_")
                if (i != -1)
                    codiceLocale.substring(0, i)
                else it.codiceLocale
            }
            languageCode == locale.language
        }


    /**
     * "-" is treated like "_", and when there are more than two parts only the first two are used.
     */
    fun parseLocale(code: String): Locale {
        val locale = code.replace("-", "_")
        return if (!locale.contains("_")) {
            Locale(locale)
        } else {
            val locales = locale.split("_")
            Locale(locales[0], locales[1])
        }
    }
}
