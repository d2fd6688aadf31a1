/*
 * Single-method callback that is told when an image source, possibly null, has an image.
 */
package imagereader

fun interface ImageAvailableListener {
    fun onImageAvailable(imageReader: ImageSource?)
}
