/*
 * Makes WrappedReader another name for camerastate's ImageReaderSource.
 */
package readers

typealias WrappedReader = camerastate.ImageReaderSource
