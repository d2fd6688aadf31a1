/*
 * Names the nullable-Any form of function.ValueSink as this package's ValueSink.
 */
package functional

typealias ValueSink = function.ValueSink<Any?>
