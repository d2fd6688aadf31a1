/*
 * Immutable holder of one nullable value of any type.
 */
package values

class MappedValue(val value: Any?)
