/*
 * Gathers facts about the device, OS, display, installed services and one developer setting into
 * an insertion-ordered map, then renders it as a plain text report under the Device info title.
 * getBody rebuilds everything on each call. It reads Build constants, system properties, secure
 * and system settings, display metrics and the package manager through the given context. Each
 * fact becomes one "key: value" line ending in CRLF, in the order it was added.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.util.Locale

/**
 * Questo file contiene informazioni riguardanti il dispositivo.
 */
class DeviceInfo(val context: Context,
                 val appData: AppSettings) : InfoSection {

    override fun getTitle() = "Device info:"

    override fun getBody(): String
        {
            val stringBuilder = StringBuilder()

            // LinkedHashMap keeps insertion order, so the report lists keys in exactly the order
            // they are added below.
            val infoMap = LinkedHashMap<String, String>()
            infoMap["Fingerprint"] = Build.FINGERPRINT
            infoMap["Brand"] = Build.BRAND
            infoMap["Manufacturer"] = Build.MANUFACTURER
            infoMap["Model"] = Build.MODEL
            infoMap["Device"] = Build.DEVICE
            infoMap["Hardware"] = Build.HARDWARE

            var arch = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Takes the first ABI, in the device's preference order, that maps to a known
                // name, and continue skips unknown ones. For example [arm64-v8a, armeabi-v7a]
                // gives arm64; before Lollipop, or with no match, Arch stays empty.
                for (abi in Build.SUPPORTED_ABIS) {
                    arch = when (abi) {
                        "x86_64" -> "x86_64"
                        "x86" -> "x86"
                        "armeabi-v7a" -> "arm"
                        "arm64-v8a" -> "arm64"
                        else -> continue
                    }
                    break
                }
            }
            infoMap["Arch"] = arch

            // Any exception while reading the id is reported as the literal text null.
            val androidId: String = try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                "null"
            }
            infoMap["Android Id"] = androidId

            infoMap["Os"] = System.getProperty("os.name") ?: ""
            infoMap["Kernel"] = System.getProperty("os.version") ?: ""
            infoMap["Java Virtual Machine"] = System.getProperty("java.vm.name") ?: ""
            infoMap["Runtime name"] = System.getProperty("java.runtime.name") ?: ""
            infoMap["Android version"] = Build.VERSION.RELEASE
            infoMap["Api level"] = Build.VERSION.SDK_INT.toString()
            // Language and country are joined by a dash, e.g. en-US; a locale without a country
            // yields en-.
            infoMap["Locale"] = Locale.getDefault().language + "-" + Locale.getDefault().country

            val displayMetrics = context.resources.displayMetrics
            infoMap["Screen resolution"] = displayMetrics.widthPixels.toString() + " x " +
                    "${displayMetrics.heightPixels} px"

            // Standard densities get bucket names, e.g. 240 gives HDPI; any other value, such as
            // 420, prints as 420 dpi.
            infoMap["Density"] = when (val d = displayMetrics.densityDpi) {
                DisplayMetrics.DENSITY_MEDIUM -> "MDPI"
                DisplayMetrics.DENSITY_TV -> "TV"
                DisplayMetrics.DENSITY_HIGH -> "HDPI"
                DisplayMetrics.DENSITY_XHIGH -> "XHDPI"
                DisplayMetrics.DENSITY_XXHIGH -> "XXHDPI"
                DisplayMetrics.DENSITY_XXXHIGH -> "XXXHDPI"
                DisplayMetrics.DENSITY_LOW -> "LDPI"
                else -> "$d dpi"
            }

            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // true means it is installed.
            val hasHuaweiStore = try {
                context.packageManager.getPackageInfo("com.huawei.appmarket",
                        PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            infoMap["Huawei Store"] = if (hasHuaweiStore) "yes" else "no"
            // The installer is looked up only when the package exists, and a null result prints as
            // Null.
            if (hasHuaweiStore) {
                val installer = context.packageManager.
                        getInstallerPackageName("com.huawei.appmarket")
                infoMap["Huawei Store Installer"] = installer ?: "Null"
            }

            // Any result other than SUCCESS, such as an update being required, counts as no.
            infoMap["Play Services"] = if (GoogleApiAvailability.getInstance().
                            isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS)
                "no" else "yes"

            // The setting defaults to 0 when absent, and only a stored 1 reports yes.
            val alwaysFinish = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.System.getInt(context.applicationContext.contentResolver,
                        Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)

            } else {
                @Suppress("DEPRECATION")
                Settings.System.getInt(context.applicationContext.contentResolver,
                        Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)
            }
            infoMap["Always Finish Activities Enabled"] = if (alwaysFinish == 1) "yes!!" else "no"

            for ((key, value) in infoMap.entries) {
                stringBuilder.append(String.format("%s: %s", key, value))
                        .append("\r\n")
            }

            return stringBuilder.toString()
        }

    companion object
}
