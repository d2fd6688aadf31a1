/*
 * validate returns a priority unchanged if it is 100, 102, 104 or 105, and otherwise throws
 * IllegalArgumentException.
 */
package locationrequest

object Priorities {
    @JvmStatic
    fun validate(priority: Int): Int = when (priority) {
        100, 102, 104, 105 -> priority
        else -> throw IllegalArgumentException("Unknown priority: $priority; expected 100, 102, 104 or 105")
    }
}
