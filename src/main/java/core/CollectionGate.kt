/*
 * Holds the completion that gates collection.
 */
package core

import tasks.Completion

class CollectionGate {
    val tokenSource: Completion = Completion()
}
