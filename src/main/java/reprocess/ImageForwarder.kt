/*
 * Mutable state for forwarding images to an ImageWriter, with a lock object and a timestamp
 * override.
 */
package reprocess

import android.media.ImageWriter

class ImageForwarder(val writer: ImageWriter) {
    val lock = Any()
    var closed = false
    var overrideTimestamp = false
    var timestamp = -1L
}
