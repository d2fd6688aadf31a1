/*
 * Makes Logs another name for CameraLog in the same package.
 */
package logging

typealias Logs = CameraLog
