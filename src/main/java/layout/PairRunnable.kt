/*
 * On run, registers second as an output of first, a SurfaceProcessorImpl. The set ignores
 * duplicates.
 */
package layout

import processing.SurfaceOutputHandle
import processing.SurfaceProcessorImpl

class PairRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        (first as SurfaceProcessorImpl).outputs.add(second as SurfaceOutputHandle)
    }
}
