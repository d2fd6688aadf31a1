/*
 * Wraps a FileStore. deleteAll recursively deletes each given file or directory and ignores the
 * Boolean result.
 */
package reports

import java.io.File

class ReportPersistence(val fileStore: FileStore) {
    companion object {
        @JvmStatic
        fun deleteAll(files: List<File>) {
            for (file in files) file.deleteRecursively()
        }
    }
}
