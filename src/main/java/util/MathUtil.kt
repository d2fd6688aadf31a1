/*
 * Clamps a long into the range min to max; if min exceeds max, min is returned.
 */
package util

object MathUtil {
    @JvmStatic fun constrainValue(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
