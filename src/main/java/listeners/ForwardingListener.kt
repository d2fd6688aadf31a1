/*
 * Relays image-available calls to an optional listener, passing the stored source instead of the
 * incoming reader.
 */
package listeners

import imagereader.ImageAvailableListener
import imagereader.ImageSource

class ForwardingListener(val kind: Int, val source: Any?, val listener: ImageAvailableListener?) : ImageAvailableListener {
    override fun onImageAvailable(imageReader: ImageSource?) {
        listener?.onImageAvailable(source as ImageSource?)
    }
}
