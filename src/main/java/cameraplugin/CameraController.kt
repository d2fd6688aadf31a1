/*
 * Holds what the camera controller depends on: an optional activity, a location client, a cancel
 * source, capture options, and a color matrix.
 */
package cameraplugin

import android.app.Activity
import cancel.CancelSource
import location.LocationClient

class CameraController(val activity: Activity?, val fusedLocationClient: LocationClient,
                       val cancelSource: CancelSource, val options: CaptureOptions) {
    /**
     * Stays null until assigned; defaultMatrix is there as the neutral choice.
     */
    var colorMatrix: List<Any?>? = null
    /**
     * A 4x5 color matrix in row order with 1.0 at indices 0, 6, 12 and 18, which leaves every
     * channel unchanged.
     */
    val defaultMatrix: List<Any?> = listOf(1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0)
}
