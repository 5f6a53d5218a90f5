/*
 * Defines the callback that receives null on success or an error description.
 */
package app.consent

internal interface ConsentCallback {
	fun onResult(result: String?)
}
