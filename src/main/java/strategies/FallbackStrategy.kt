/*
 * Trims stack traces: arrays of up to 1024 frames pass through unchanged, and longer ones keep the
 * first and last 512, so 3000 frames become 1024.
 */
package strategies

import trimming.TrimStrategy

class FallbackStrategy(val kind: Int) : TrimStrategy {
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) return elements
        return elements.copyOfRange(0, 512) + elements.copyOfRange(elements.size - 512, elements.size)
    }
}
