/*
 * Holds a user file, a worker set, and an id reference that starts null and unmarked.
 */
package metadata

import workers.WorkerSet
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference

class Metadata(val userFile: File, val worker: WorkerSet) {
    val idRef: AtomicMarkableReference<String?> = AtomicMarkableReference(null, false)
}
