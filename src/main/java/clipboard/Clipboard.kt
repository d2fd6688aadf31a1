/*
 * An empty clipboard bridge contract, plus an exception that carries an error code and optional
 * details.
 */
package clipboard

interface ClipboardBridge

class HtmlClipboardException(val code: String, message: String, val details: String?) : Exception(message)
