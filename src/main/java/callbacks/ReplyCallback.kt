/*
 * Adapts a Result into a reply on a Flutter message channel.
 */
package callbacks

import io.flutter.plugin.common.BasicMessageChannel
import pigeon.PigeonUtils

class ReplyCallback(val reply: BasicMessageChannel.Reply<Any?>, val kind: Int) {
    operator fun invoke(result: Result<Any?>) {
        // A success replies with a one-element list holding the value; a failure replies with
        // PigeonUtils.wrapError of the exception.
        result.fold({ reply.reply(listOf(it)) }, { reply.reply(PigeonUtils.wrapError(it)) })
    }
}
