package camera

/**
 * Lets CameraFrame also be referred to as ImageFrame; both names are the same type.
 */
typealias ImageFrame = CameraFrame
