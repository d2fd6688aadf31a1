/*
 * Short aliases for the inline executor, a nullable-result task and its completion source.
 */
package taskapi

typealias DirectExecutors = messenger.InlineExecutor

typealias PendingTask = tasks.ResultTask<Any?>

typealias TaskSource = tasks.Completion
