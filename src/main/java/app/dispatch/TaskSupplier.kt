/*
 * A single-method supplier whose call may return any value or null and may throw any Exception.
 */
package app.dispatch

fun interface TaskSupplier {
    @Throws(Exception::class)
    fun call(): Any?
}
