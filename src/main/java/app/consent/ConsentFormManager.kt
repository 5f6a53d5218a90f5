package app.consent

import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import java.net.MalformedURLException
import java.net.URL

/**
 * Builds, loads and shows the consent form; a null context makes every call a no-op or false.
 */
internal class ConsentFormManager(@JvmField val context: Context?) {
	private var form: ConsentForm? = null

	fun requestConsent(callback: ConsentCallback?) {
		// With no context nothing runs and the callback is never called.
		if (context == null) return

		var privacyUrl: URL? = null
		try {
			// If the URL cannot be parsed, the builder is given null instead of the form being
			// abandoned.
			privacyUrl = URL("https://www.privacy-site.example/privacy-policy/")
		}
		catch (e: MalformedURLException) {
			e.printStackTrace()
		}

		try {
			val builder = ConsentForm.Builder(context, privacyUrl)
			builder.withListener(object : ConsentFormListener() {
				/**
				 * Called when a consent form has successfully loaded.
				 */
				override fun onConsentFormLoaded() {
					// The form can only be shown from an Activity; with any other context it loads
					// but never appears.
					val activity = context as? Activity
					if (activity != null) {
						if (!activity.isFinishing && !shouldSkipForm(activity)) {
							form?.show()
						}
					}
				}

				/**
				 * Called when a consent form has successfully opened.
				 */
				override fun onConsentFormOpened() {
					// Consent form was displayed.
				}

				/**
				 * Called when a consent form has been closed.
				 * consentStatus tells us what the user consented to regarding Ad personalization
				 * and userPrefersAdFree tells us whether or not the user opted for an ad-free experience.
				 */
				override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
					// Consent from closed.
					callback?.onResult(null)
				}

				/**
				 * Called when consent form error appears
				 */
				override fun onConsentFormError(errorDescription: String) {
					// Consent from error.
					callback?.onResult(errorDescription)
				}
			})

			// Both options are offered so the user can choose between personalized and
			// non-personalized ads.
			builder.withPersonalizedAdsOption()
			builder.withNonPersonalizedAdsOption()

			// Stored in a field because onConsentFormLoaded needs it after load() returns.
			form = builder.build()

			// Loading is asynchronous; the form is shown from onConsentFormLoaded.
			form?.load()
		}
		catch (e: Exception) {
			e.printStackTrace()
			// Builder or load failures reach the caller as an error message, never null, which
			// would mean success.
			callback?.onResult(e.message ?: e.toString())
		}

	}

	fun isLocationInEeaOrUnknown(): Boolean {
		return if (context != null) {
			val consentInformation = ConsentInformation.getInstance(context)
			consentInformation.isRequestLocationInEeaOrUnknown
		}
		else {
			false
		}
	}

	/**
	 * isDestroyed only exists from API 17, so older devices report false.
	 */
	private fun shouldSkipForm(activity: Activity): Boolean {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			activity.isDestroyed
		}
		else {
			false
		}
	}
}
