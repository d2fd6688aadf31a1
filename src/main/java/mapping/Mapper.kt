/*
 * Single-method function that maps any object to a MappedValue and can be written as a lambda.
 */
package mapping

fun interface Mapper { fun apply(obj: Any?): values.MappedValue }
