/*
 * Callback for a typeface request: one method receives the result, the other a failure code.
 */
package fontrequest

import android.graphics.Typeface

interface FontRequestListener {
    fun onTypefaceRetrieved(typeface: Typeface)
    fun onTypefaceRequestFailed(reason: Int)
}
