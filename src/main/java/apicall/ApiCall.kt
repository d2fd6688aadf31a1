/*
 * Holds a call runner together with an integer method key, and does nothing else.
 */
package apicall

class ApiCall(val runner: calls.CallRunner, val methodKey: Int)
