package capture

/**
 * Lets CaptureNode also be referred to as CaptureNodeState; both names are the same class.
 */
typealias CaptureNodeState = CaptureNode
