/*
 * Turns a consent-info update into one ConsentCallback result, where null means success and a
 * string is an error; inside the EEA or an unknown location, an UNKNOWN status first shows the
 * consent form through the manager.
 */
package app.consent

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

internal class ConsentUpdateListener internal constructor(
	private val manager: ConsentFormManager,
	private val callback: ConsentCallback?) : ConsentInfoUpdateListener {

	override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
		if (ConsentInformation.getInstance(manager.context).isRequestLocationInEeaOrUnknown) {
			when (consentStatus) {
				ConsentStatus.PERSONALIZED,
				ConsentStatus.NON_PERSONALIZED -> callback?.onResult(null)
				// The form's close or error result is forwarded to this listener's own callback.
				ConsentStatus.UNKNOWN          -> manager.requestConsent(FunctionCallback { callback?.onResult(it) })
				else                           -> {}
			}
		}
		else {
			callback?.onResult(null)
		}
	}

	/**
	 * Notifies the listener that consent info failed to update.
	 * errorDescription tells us why.
	 */
	override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
		callback?.onResult(errorDescription ?: "Failed to update consent info")
	}
}
