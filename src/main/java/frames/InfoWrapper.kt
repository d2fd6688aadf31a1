/*
 * Adapts FrameInfo to FrameImageInfo, reporting its timestamp and a fixed rotation of 0.
 */
package frames

import camera.FrameImageInfo

class InfoWrapper(val info: imageinfo.FrameInfo) : FrameImageInfo {
    override fun rotationDegrees(): Int = 0

    override fun getTimestamp(): Long = info.timestamp
}
