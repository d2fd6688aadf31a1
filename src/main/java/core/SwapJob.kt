/*
 * When run, casts owner to MultiHandler and takes its target MutableLiveData. It removes previous
 * if one is given, then registers next with observeForever.
 */
package core

import androidx.lifecycle.MutableLiveData
import app.plugin.MultiHandler
import camerabase.ObserverWrapper

class SwapJob(val owner: Any?, val previous: ObserverWrapper?, val next: ObserverWrapper, val kind: Int) : Runnable {
    override fun run() {
        val liveData = (owner as MultiHandler).target as MutableLiveData
        if (previous != null) liveData.removeObserver(previous)
        liveData.observeForever(next)
    }
}
