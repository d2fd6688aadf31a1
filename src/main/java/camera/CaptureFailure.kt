package camera

/**
 * Lets CaptureException also be referred to as CaptureFailure; both names are the same type.
 */
typealias CaptureFailure = CaptureException
