/*
 * A single-method interface that consumes one value of type T and can be written as a lambda.
 */
package function

fun interface ValueSink<T> { fun accept(value: T) }
