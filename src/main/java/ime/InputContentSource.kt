/*
 * Describes inserted content: its URI, an optional link, a clip description, an unwrapped object
 * and a permission request.
 */
package ime

import android.content.ClipDescription
import android.net.Uri

interface InputContentSource {
    fun requestPermission()
    fun unwrap(): Any?
    fun description(): ClipDescription
    fun contentUri(): Uri
    fun linkUri(): Uri?
}
