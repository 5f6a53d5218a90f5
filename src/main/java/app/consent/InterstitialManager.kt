/*
 * Loads AdMob interstitials with a request that respects the stored consent status, keeps the
 * latest loaded ad in interstitialAd and reloads after each dismissal. Load results reach an
 * optional callback as true or false.
 */
package app.consent

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialManager(context: Context) {

	interface InterstitialLoadCallback {
		fun onLoadResult(isLoaded: Boolean)
	}

	companion object InterstitialCompanion {
		private const val TAG = "InterstitialManager"
		@JvmField var instance: InterstitialManager? = null
		/**
		 * When true, load steps and errors are written to Logcat under this class's tag.
		 */
		@JvmField var debugLogging = false
	}

	@JvmField var interstitialAd: InterstitialAd? = null
	@JvmField val frequencyLimiter = InterstitialFrequencyLimiter(context)

	fun loadInterstitial(context: Context, interstitialUnitId: String, callback: InterstitialLoadCallback?) {
		if (debugLogging) Log.d(TAG, "requestNewInterstitial")
		val adRequestBuilder = AdRequest.Builder()

		val consentInformation = ConsentInformation.getInstance(context)
		val consentStatus: ConsentStatus

		// The status is read while holding the ConsentInformation instance's lock.
		synchronized(consentInformation) {
			consentStatus = consentInformation.consentStatus
		}

		// Only NON_PERSONALIZED adds the npa extra; PERSONALIZED and UNKNOWN send a plain request.
		if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
			val bundle: Bundle = Bundle()
			bundle.putString("npa", "1") // Personalizzazione disabilitata
			adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
		}
		InterstitialAd.load(context, interstitialUnitId, adRequestBuilder.build(), object : InterstitialAdLoadCallback() {
			override fun onAdFailedToLoad(error: LoadAdError) {
				// Clearing the field drops any previously loaded ad, so callers see no ad after a
				// failed load.
				interstitialAd = null
				if (debugLogging) Log.d(TAG, "Load error: ${error.message}")
				callback?.onLoadResult(false)
			}

			override fun onAdLoaded(ad: InterstitialAd) {
				interstitialAd = ad
				if (debugLogging) Log.d(TAG, "Interstitial loaded")
				// Set on the ad just loaded: once it is dismissed, a new load starts.
				ad.fullScreenContentCallback = object: FullScreenContentCallback() {
					override fun onAdDismissedFullScreenContent() {
						// Reuses the same context, unit id and callback, so the callback is told
						// again after every reload.
						loadInterstitial(context, interstitialUnitId, callback)
					}
				}
				callback?.onLoadResult(true)
			}
		})
	}

}
