/*
 * RpcClient sends an optional Bundle and returns a task. The shared ResponseUnwrapper step casts
 * each result to Bundle and rewraps it with TaskUtils.forValue.
 */
package messenger

import android.os.Bundle
import android.os.IBinder
import tasks.ResultTask
import tasks.SuccessStep
import taskutil.TaskUtils

fun interface RpcClient {
    fun send(data: Bundle?): ResultTask<Any?>
}

class CompatMessenger(val binder: IBinder)

class ResponseUnwrapper private constructor() : SuccessStep<Any?, Any?> {
    override fun then(result: Any?): ResultTask<Any?> = TaskUtils.forValue<Any?>(result as Bundle?)

    companion object {
        @JvmField val INSTANCE = ResponseUnwrapper()
    }
}
