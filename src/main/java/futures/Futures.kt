/*
 * Future contracts: PendingResult takes a value or an error and returns a Boolean, Completer is
 * its Any? form, and OutcomeCallback receives success or failure.
 */
package futures

interface PendingResult<T> {
    fun set(value: T): Boolean
    fun setException(error: Throwable): Boolean
}

typealias Completer = PendingResult<Any?>

typealias ResultFuture<T> = listenable.FutureValue<T>

fun interface CompleterResolver { fun attachCompleter(completer: Completer?): Any? }

interface OutcomeCallback<V> {
    fun onSuccess(result: V)
    fun onFailure(param1Throwable: Throwable?)
}
