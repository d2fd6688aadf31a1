/*
 * Immutable pair of a behavior value and a gesture-insets flag, with a readable toString.
 */
package options

class OptionSet(val behavior: Any?, val gestureInsets: Boolean) {
    override fun toString(): String = "OptionSet{behavior=$behavior, gestureInsets=$gestureInsets}"
}
