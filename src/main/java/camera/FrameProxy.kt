package camera

/**
 * Lets CameraFrame also be referred to as FrameProxy; both names are the same type.
 */
typealias FrameProxy = CameraFrame
