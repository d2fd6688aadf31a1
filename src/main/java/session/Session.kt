/*
 * Holders for session state. An Entry carries a key, an attach callback and an owner handle; a
 * Session holds its current entry; SessionManager keeps ordered active and waiting sets. update
 * only runs onChange.
 */
package session

fun interface SessionOwner {
    fun isReleased(): Boolean
}

class EntryHandle(val owner: SessionOwner)

class Entry(private val key: Any?, val onAttach: Runnable, val handle: EntryHandle?) {
    fun id(): Any? = key
}

class Session(val onChange: Runnable) {
    var current: Entry? = null
}

class SessionManager {
    val active: MutableSet<Session> = LinkedHashSet()
    val waiting: MutableSet<Session> = LinkedHashSet()
    val byId = HashMap<Any?, Any?>()

    fun update(session: Session) {
        session.onChange.run()
    }
}
