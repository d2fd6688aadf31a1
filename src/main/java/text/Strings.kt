/*
 * Trims a nullable string and then keeps at most max characters; null stays null.
 */
package text

object Strings {
    @JvmStatic
    fun limit(max: Int, value: String?): String? = value?.trim()?.take(max)
}
