/*
 * Pairs a report id with the file that stores that report's contents.
 */
package app.dispatch

import java.io.File

class QueuedReport(val reportId: String, val file: File)
