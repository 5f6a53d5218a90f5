/*
 * Builds and starts a VIEW intent that opens this app's page in one of three stores. The store
 * field picks which store, with GOOGLE used when it is null. buildStoreIntent uses the store's app
 * scheme when its package is installed and a web address otherwise. openStore starts the intent
 * and shows a toast through AppUtils when no activity handles it.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

abstract class StoreLauncher( val appContext: Context ) {

	/**
	 * Consulted only for Store.HUAWEI when its store app is missing, since that web address takes
	 * a store id instead of the package name.
	 */
	val huaweiIds: Map<String, String> = mapOf(
		"com.example.apps.calcolielettrici.huawei" to "HUAWEI_APP_ID_1",
		"com.example.apps.calcolielettriciprokey.huawei" to "HUAWEI_APP_ID_2",
		"com.example.apps.calcoliilluminotecnici.huawei" to "HUAWEI_APP_ID_3",
		"com.example.apps.calcoliilluminotecniciprokey.huawei" to "HUAWEI_APP_ID_4",
		"com.example.apps.spesaelettrica.huawei" to "HUAWEI_APP_ID_5",
		"com.example.apps.spesaelettricaprokey.huawei" to "HUAWEI_APP_ID_6",
		"com.example.apps.raspcontroller.huawei" to "HUAWEI_APP_ID_7",
		"com.example.apps.raspcontrollerprokey.huawei" to "HUAWEI_APP_ID_8",
		"com.example.apps.arducontroller.huawei" to "HUAWEI_APP_ID_9",
		"com.example.apps.calcoliinformatici.huawei" to "HUAWEI_APP_ID_10",
	)

	var store: Store? = null

	enum class Store(
		label: String,
		val appUrlPrefix: String,
		val webUrlPrefix: String,
		val storePackage: String,
		billingPage: String,
		refundPage: String,
	) {
		GOOGLE(
			"Google PlayStore",
			"market://details?id=",
			"https://play.google.com/store/apps/details?id=",
			"com.android.vending",
			"https://support.google.com/store/answer/6160267",
			"https://support.google.com/googleplay/answer/143779",
		),
		HUAWEI(
			"Huawei App Gallery",
			"appmarket://details?id=",
			"https://appgallery.cloud.huawei.com/marketshare/app/C",
			"com.huawei.appmarket",
			"https://consumer.huawei.com/sg/support/how-to/detail-troubleshooting/en-us00698199/",
			"https://developer.huawei.com/consumer/en/doc/development/HMSCore-Guides/huawei-iap-coverage-0000001050438753",
		),
		AMAZON(
			"Amazon AppStore",
			"amzn://apps/android?p=",
			"http://www.amazon.com/gp/mas/dl/android?p=",
			"com.amazon.venezia",
			"",
			""
		),
	}


	/**
	 * If appContext is not an Activity, makeColoredToast falls back to a plain toast.
	 */
	fun openStore() {
		val intent = buildStoreIntent(appContext.packageName)

		try {
			appContext.startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			e.printStackTrace()
			AppUtils.makeColoredToast(appContext, "Market not found!", Toast.LENGTH_LONG).show()
		}
	}

	fun buildStoreIntent(packageName: String): Intent {
		val intent = Intent(Intent.ACTION_VIEW)
		val pm: PackageManager = appContext.packageManager
		val isInstalled = try {
			pm.getPackageInfo(currentStore.storePackage, PackageManager.GET_ACTIVITIES)
			true
		} catch (e: PackageManager.NameNotFoundException) {
			false
		}

		if (isInstalled) {
			intent.data = Uri.parse(currentStore.appUrlPrefix + packageName)
		} else {
			// With GOOGLE not installed, the data is webUrlPrefix plus the package name. With
			// HUAWEI, a package missing from huaweiIds falls back to the store's general home
			// page.
			if (currentStore == Store.HUAWEI) {
				val huaweiId = huaweiIds[packageName]
				if (huaweiId != null) {
					intent.data = Uri.parse(currentStore.webUrlPrefix + huaweiId)
				} else {
					intent.data = Uri.parse("https://appgallery.huawei.com/")
				}
			} else {
				intent.data = Uri.parse(currentStore.webUrlPrefix + packageName)
			}
		}

		return intent
	}

	// ************************ AUXILIAR ************************



	val currentStore: Store
		get() = store ?: Store.GOOGLE

}
