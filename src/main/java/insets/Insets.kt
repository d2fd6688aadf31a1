/*
 * Converts platform WindowInsets into EdgeInsets for a given type mask; getGestureInsets always
 * uses the system-gestures mask. InsetsListener returns the InsetsData to use for a view.
 */
package insets

import android.view.View
import android.view.WindowInsets
import graphics.EdgeInsets

class InsetsData(val impl: InsetsImpl)

class InsetsImpl(private val insets: WindowInsets) {
    fun getInsets(typeMask: Int): EdgeInsets = insets.getInsets(typeMask).let { EdgeInsets(it.left, it.top, it.right, it.bottom) }

    fun getGestureInsets(): EdgeInsets = getInsets(WindowInsets.Type.systemGestures())
}

interface InsetsListener {
    fun onApplyInsets(view: View, insets: InsetsData): InsetsData
}
