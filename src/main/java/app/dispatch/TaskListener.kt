package app.dispatch

/**
 * Lets MultiplexCallback also be referred to as TaskListener; both names are the same type.
 */
typealias TaskListener = MultiplexCallback
