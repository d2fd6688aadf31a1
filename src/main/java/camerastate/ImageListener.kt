package camerastate

/**
 * Lets imagereader.ImageAvailableListener also be referred to as ImageListener; both names are the
 * same type.
 */
typealias ImageListener = imagereader.ImageAvailableListener
