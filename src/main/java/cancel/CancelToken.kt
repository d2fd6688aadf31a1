package cancel

/**
 * Exposes the task that completes when its source cancels.
 */
class CancelToken(val task: tasks.ResultTask<Any?>)
