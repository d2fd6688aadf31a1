/*
 * Answers a location request with a LocationManager. It can report a disabled provider as null,
 * return a recent enough last-known fix, or ask for a fresh fix that the cancel token can abort.
 */
package calls

import android.location.LocationManager
import android.os.CancellationSignal
import cancel.CancelToken
import location.LocationClient
import locationrequest.LocationQuery
import messenger.InlineExecutor
import tasks.CompleteListener
import tasks.Completion
import java.util.function.Consumer

class CallRunner(val kind: Int, val query: LocationQuery, val token: CancelToken?) {
    fun run(client: LocationClient, completion: Completion) {
        // Only call kind 21 is handled; any other kind fails the completion with
        // IllegalArgumentException.
        if (kind != 21) {
            completion.trySetException(IllegalArgumentException("Unknown call kind: $kind"))
            return
        }
        // Priority 100 maps to GPS and 105 maps to passive. Every other priority falls back to the
        // network provider.
        val provider = when (query.priority) {
            100 -> LocationManager.GPS_PROVIDER
            105 -> LocationManager.PASSIVE_PROVIDER
            else -> LocationManager.NETWORK_PROVIDER
        }
        val lm = client.locationManager
        if (!lm.isProviderEnabled(provider)) {
            // A disabled provider completes with null instead of an error.
            completion.trySet(null)
            return
        }
        val last = lm.getLastKnownLocation(provider)
        // A cached fix is used when its age is at most maxAgeMillis. For example, with a limit of
        // 60000 a fix 30 seconds old is returned, but one 90 seconds old leads to a fresh request.
        if (last != null && last.elapsedRealtimeAgeMillis <= query.maxAgeMillis) {
            completion.trySet(last)
            return
        }
        val signal = CancellationSignal()
        // When a token is given, completing its task cancels the signal, and that aborts the
        // pending getCurrentLocation.
        token?.task?.onComplete(CompleteListener { signal.cancel() })
        // The callback runs on DIRECT and hands whatever location it receives straight to the
        // completion.
        lm.getCurrentLocation(provider, signal, InlineExecutor.DIRECT, Consumer { completion.trySet(it) })
    }
}
