/*
 * Downloads the text at a settings request URL and parses it as JSON.
 */
package core

import app.plugin.MultiHandler
import org.json.JSONObject
import settings.SettingsLoader
import java.net.URL
import java.util.concurrent.Callable

class CallableJob(val kind: Int, val owner: Any?) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        // owner must be a MultiHandler whose state is a SettingsLoader, or the casts throw
        // ClassCastException.
        val request = ((owner as MultiHandler).state as SettingsLoader).request
        val text = URL(request.url).readText()
        // Blank text gives null. Text that is not valid JSON throws JSONException from the
        // JSONObject constructor.
        return if (text.isBlank()) null else JSONObject(text)
    }
}
