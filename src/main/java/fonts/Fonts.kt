/*
 * FailureRunnable passes a failure status to an optional listener and throws unless kind is 0.
 * TypefaceResultData pairs a possibly null typeface with a status.
 */
package fonts

import android.graphics.Typeface
import fontrequest.FontRequestListener

class FailureRunnable(private val status: Int, private val kind: Int, private val callback: FontRequestListener?) : Runnable {
    override fun run() {
        if (kind != 0) throw IllegalStateException("Unknown kind: $kind")
        callback?.onTypefaceRequestFailed(status)
    }
}

class TypefaceResultData(val typeface: Typeface?, val status: Int)
