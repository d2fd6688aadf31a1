/*
 * Tells whether a view's layout direction equals View.LAYOUT_DIRECTION_RTL.
 */
package viewutils

import android.view.View

object ViewUtil {
    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
