/*
 * Immutable left, top, right and bottom inset values with a readable toString.
 */
package graphics

class EdgeInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    override fun toString(): String = "EdgeInsets{left=$left, top=$top, right=$right, bottom=$bottom}"
}
