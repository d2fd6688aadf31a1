package camera

/**
 * Lets CaptureException also be referred to as ImageAcquireException; both names are the same
 * type.
 */
typealias ImageAcquireException = CaptureException
