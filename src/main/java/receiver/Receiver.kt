/*
 * Single-method callback that receives one Message.
 */
package receiver

import message.Message

fun interface Receiver {
    fun receive(message: Message)
}
