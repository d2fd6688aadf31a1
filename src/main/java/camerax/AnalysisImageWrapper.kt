/*
 * An analysis image: its format, encoded bytes, size, optional planes, crop rectangle and
 * rotation.
 */
package camerax

import android.graphics.Rect

class AnalysisImageWrapper(val format: ImageFormat, val bytes: ByteArray, val width: Long, val height: Long,
                           val planes: List<Any?>?, val crop: Rect?, val rotation: Long?)
