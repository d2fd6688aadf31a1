/*
 * Holds what settings loading needs: context, request, parser and cache step. The current settings
 * and a pending completion each sit in an atomic reference.
 */
package settings

import android.content.Context
import android.util.Log
import org.json.JSONObject
import settingsjson.SettingsParser
import store.CacheJob
import tasks.Completion
import java.util.concurrent.atomic.AtomicReference

class SettingsLoader(val context: Context, val request: SettingsRequest, val parser: SettingsParser, val cache: CacheJob) {
    val settingsRef: AtomicReference<SettingsData?> = AtomicReference(null)
    val pendingSettings: AtomicReference<Completion> = AtomicReference(Completion())

    companion object {
        @JvmStatic
        fun logSettings(json: JSONObject, prefix: String) {
            // The JSON text is concatenated and logged only when the tag is loggable at DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d("FirebaseCrashlytics", prefix + json)
        }
    }
}
