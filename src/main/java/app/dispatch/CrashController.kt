/*
 * Gives core.ReportController a second name in this package, so both names mean one class.
 */
package app.dispatch

typealias CrashController = core.ReportController
