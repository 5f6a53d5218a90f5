/*
 * Describes one supported language, with its display name, locale code and translators, and sorts
 * by display name. In formattedTranslators, a multi-word name has its first word cut to an
 * initial, so "First Last" becomes "F. Last". translatorsText joins the full names with newlines.
 */
package app.locale

import java.text.Normalizer
import java.util.regex.Pattern

/**
 * Classe delle lingue dell'applicazione supportate
 */
class Lingua(@JvmField val nome: String,
             @JvmField val codiceLocale: String,
             vararg traduttori: String) : Comparable<Lingua> {

    val translators = traduttori.toList()
    val formattedTranslators = traduttori.map {
        val names = it.split(" ").toMutableList()
        if (names.size > 1)
            names[0] = names[0].substring(0, 1) + "."
        names.joinToString(" ")
    }

    init {
        // risultati non utilizzati
        traduttori.map { stripAccents(it) }
        formattedTranslators.map { stripAccents(it) }
    }

    @JvmField val translatorsText = traduttori.joinToString("\n")

    init {
        // risultati non utilizzati
        codiceLocale.startsWith("it")
        codiceLocale.startsWith("en")
    }

    /**
     * Rimuove tutti gli accenti e caratteri speciali della stringa.
     */
    fun stripAccents(s: String): String {
        // NFD splits accented letters into a base letter plus a combining mark. The pattern then
        // drops the marks along with every other non-ASCII character, so "é" becomes "e".
        val pattern = Pattern.compile("[^\\x00-\\x7F]")
        val nfdNormalizedString = Normalizer.normalize(s, Normalizer.Form.NFD)
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }

    override fun compareTo(other: Lingua) = nome.compareTo(other.nome)
}
