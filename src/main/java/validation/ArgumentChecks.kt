/*
 * Throws IllegalArgumentException with the given message whenever the condition is false.
 */
package validation

object ArgumentChecks {
    @JvmStatic fun require(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
