/*
 * Strategy interface that maps a stack-trace array to another stack-trace array.
 */
package trimming

interface TrimStrategy {
    fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement>
}
