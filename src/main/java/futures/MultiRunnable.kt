/*
 * On run, hands second, a Typeface, to first, an optional font listener. Any kind other than 1
 * throws IllegalStateException.
 */
package futures

import android.graphics.Typeface
import fontrequest.FontRequestListener

class MultiRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        if (kind != 1) throw IllegalStateException("Unknown kind: $kind")
        (first as FontRequestListener?)?.onTypefaceRetrieved(second as Typeface)
    }
}
