/*
 * Pairs a report controller with a MultiHandler counter, which is built with 6 unless the caller
 * passes one.
 */
package app.dispatch

import app.plugin.MultiHandler
import core.ReportController

class CrashCore(val controller: ReportController, val onDemandCounter: MultiHandler = MultiHandler(6))
