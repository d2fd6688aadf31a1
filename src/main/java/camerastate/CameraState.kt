/*
 * Camera state contracts: observers, observable sources with futures and listeners, stage ids, and
 * configuration holders. It includes a collector of session setups, a read-only tag map, and an
 * entry that ties a use case's settings and surfaces to its attached and active flags.
 */
package camerastate

import java.util.concurrent.Executor

fun interface StateObserver<T> {
    fun onUpdate(value: T)
}

interface ObservableSource<T> {
    fun getFuture(): listenable.FutureValue<T>
    fun addListenerOn(executor: Executor?, observer: StateObserver<in T>?)
    fun removeListener(observer: StateObserver<in T>?)
}

fun interface StageInfo {
    fun getId(): Int
}

class SessionSetup

class StreamSettings

class UseCaseSettings

class ConfigCollector {
    private val list = ArrayList<SessionSetup?>()
    /**
     * Returns the backing list itself, so it reflects every later add.
     */
    val setups: List<SessionSetup?> get() = list

    fun add(setup: SessionSetup?) {
        list.add(setup)
    }
}

class TagSet(map: Map<String, Any?>) {
    /**
     * Copies the given map, so later changes to the caller's map do not show here.
     */
    private val tags = HashMap(map)

    fun getTag(key: String): Any? = tags[key]

    companion object {
        @JvmField
        val EMPTY = TagSet(emptyMap())
    }
}

class UseCaseEntry(val sessionSetup: SessionSetup?, val settings: UseCaseSettings?, val streamSettings: StreamSettings?, val surfaces: List<*>?) {
    /**
     * Both flags start false and change only when they are assigned from outside.
     */
    var attached = false
    var active = false
}
