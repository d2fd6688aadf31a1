package completion

/**
 * Short names for a value future and its resolver, both of which hold values of any type.
 */
typealias CompletableValue = listenable.FutureValue<Any?>

typealias Resolver = futures.PendingResult<Any?>
