/*
 * An empty ValueBox and a wrapper that holds one privately.
 */
package holders

class ValueBox

class BoxWrapper(private val box: ValueBox)
