/*
 * Declares an empty ErrorContext class and a provider interface that returns a value for one.
 */
package errors

class ErrorContext

interface ErrorCodeProvider {
    fun errFromThrowable(context: ErrorContext): Any
}
