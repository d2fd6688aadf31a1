/*
 * Makes ImageSource another name for camerastate's ImageReaderSource type.
 */
package imagereader

typealias ImageSource = camerastate.ImageReaderSource
