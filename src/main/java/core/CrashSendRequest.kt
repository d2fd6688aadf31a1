package core

/**
 * Pairs a report controller with a flag that says whether the send belongs to an on-demand
 * session.
 */
class CrashSendRequest(val controller: ReportController, val sendSession: Boolean)
