package capture

/**
 * Lets CaptureRequest also be referred to as CaptureRequestState; both names are the same class.
 */
typealias CaptureRequestState = CaptureRequest
