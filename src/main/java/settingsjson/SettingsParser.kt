/*
 * Turns settings JSON into an expiry time: now plus cache_duration seconds, with 3600 as the
 * default, so 60 gives now plus 60000 ms.
 */
package settingsjson

import org.json.JSONException
import org.json.JSONObject
import settings.SettingsData

class SettingsParser {
    @Throws(JSONException::class)
    fun parse(json: JSONObject): SettingsData {
        val duration = if (json.has("cache_duration")) json.getLong("cache_duration") else 3600L
        return SettingsData(System.currentTimeMillis() + duration * 1000)
    }
}
