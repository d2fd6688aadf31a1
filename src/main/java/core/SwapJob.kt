package core

import androidx.lifecycle.D_2
import app.plugin.MultiHandler
import camerabase.ObserverWrapper

class SwapJob(val owner: Any?, val previous: ObserverWrapper?, val next: ObserverWrapper, val kind: Int) : Runnable {
    override fun run() {
        val d2 = (owner as MultiHandler).target as D_2
        if (previous != null) d2.i(previous)
        d2.observe(next)
    }
}
