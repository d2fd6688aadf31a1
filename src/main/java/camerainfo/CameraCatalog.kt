/*
 * Lists camera ids and opens one by id, throwing CameraLookupFailure on failure.
 */
package camerainfo

import camera.CameraLookupFailure

interface CameraCatalog {
    val ids: Collection<String>

    @Throws(CameraLookupFailure::class)
    fun open(cameraId: String): Any?
}
