/*
 * Requests a review flow from the Play Core review API and, if the request succeeds, launches it
 * over the activity. When the flow ends, ReviewResetListener writes zero under LAUNCH_KEY in these
 * preferences. The completed flag blocks both a new request and a late callback.
 */
package app.util

import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build

import com.google.android.play.core.review.ReviewManagerFactory

class InAppReview(
	val activity: Activity,
	val appName: String,
	val storeManager: StoreLauncher
) {

	val prefs: SharedPreferences =
		activity.getSharedPreferences("review_in_app_prefs", Activity.MODE_PRIVATE)

	/**
	 * Checked once at construction, and always false below API 21.
	 */
	val hasPlayStore: Boolean =
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			val pm = activity.packageManager
			try {
				pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
				true
			} catch (e: PackageManager.NameNotFoundException) {
				false
			}
		} else {
			false
		}

	var requested = false
	var testMode = false
	var completed = false

	var minLaunches = 20

	var reminderInterval = 30




	fun requestReview() {
		if ( completed ) return

		val reviewManager = ReviewManagerFactory.create( activity )
		val request = reviewManager.requestReviewFlow()

		request.addOnCompleteListener { task ->
			if ( completed ) return@addOnCompleteListener

			if ( task.isSuccessful ) {
				val reviewInfo = task.result
				reviewManager.launchReviewFlow( activity, reviewInfo ).addOnCompleteListener( ReviewResetListener( this ) )
			}
		}
	}

	companion object {
		const val LAUNCH_KEY = "launch_count"
	}
}
