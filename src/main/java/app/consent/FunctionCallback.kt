/*
 * Adapts a Kotlin lambda to ConsentCallback, passing each result straight through.
 */
package app.consent

internal class FunctionCallback(private val callback: (result: String?) -> Unit) : ConsentCallback {

	override fun onResult(result: String?) {
		callback(result)
	}
}
