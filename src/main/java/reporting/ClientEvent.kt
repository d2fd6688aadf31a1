/*
 * Immutable pairing of a push message with an OS type.
 */
package reporting

import app.messaging.OsType
import app.messaging.PushMessage

class ClientEvent(val message: PushMessage, val os: OsType)
