/*
 * Derives the pending, priority and native subdirectory paths under one base directory, without
 * creating them.
 */
package reports

import java.io.File

class FileStore(val baseDir: File) {
    val pendingDir: File = File(baseDir, "pending")
    val priorityDir: File = File(baseDir, "priority")
    val nativeDir: File = File(baseDir, "native")
}
