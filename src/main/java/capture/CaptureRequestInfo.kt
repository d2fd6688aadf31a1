package capture

/**
 * Lets PendingRequest also be referred to as CaptureRequestInfo; both names are the same class.
 */
typealias CaptureRequestInfo = PendingRequest
