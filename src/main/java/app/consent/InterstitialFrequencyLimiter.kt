/*
 * Decides whether enough time has passed since the last interstitial, using a timestamp kept in
 * the default shared preferences.
 */
package app.consent

import android.content.Context
import android.preference.PreferenceManager

class InterstitialFrequencyLimiter(private val context: Context) {

	companion object FrequencyLimiterCompanion {
		const val PREF_KEY_ULTIMO_INTERSTITIAL = "ultimo_interstitial"
	}

	@JvmField val prefs = PreferenceManager.getDefaultSharedPreferences(context)
	@JvmField var intervalMillis: Long = 5 * 60 * 1000 // 5 minuti in millisecondi

	fun isIntervalElapsed(): Boolean {
		val currentTime = System.currentTimeMillis()
		val lastInterstitialTime = prefs.getLong(PREF_KEY_ULTIMO_INTERSTITIAL, 0L)
		// With no stored time the default 0 makes this true; exactly 300000 ms elapsed still
		// returns false.
		return (currentTime - lastInterstitialTime) > intervalMillis
	}
}
