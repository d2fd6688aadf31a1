// Stand-in for the obfuscated cancellable continuation (h7.h_2): the project's async.SuspendedCall serves it.
package h7

typealias h_2 = async.SuspendedCall<Any?>
