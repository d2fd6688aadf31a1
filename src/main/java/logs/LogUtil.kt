/*
 * Makes LogUtil another name for logging.CameraLog.
 */
package logs

typealias LogUtil = logging.CameraLog
