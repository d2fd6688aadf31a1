/*
 * On run, closes target, which must be a SurfaceOutputHandle.
 */
package readers

import processing.SurfaceOutputHandle

class CloseTask(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        (target as SurfaceOutputHandle).close()
    }
}
