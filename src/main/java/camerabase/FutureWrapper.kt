/*
 * Adapts a Future for reading its result, and defines a sink that can receive a value or an error.
 */
package camerabase

import java.util.concurrent.Future

class FutureSource(private val delegate: Future<*>) {
    /**
     * Each read calls get, so it blocks until the future finishes and rethrows its failure.
     */
    val future: Any? get() = delegate.get()
}

class FutureWrapper(val source: FutureSource)

interface ResultSink {
    fun set(value: Any?)
    fun fail(error: Throwable)
}
