/*
 * Immutable frame record holding an extra value, a tag set and a timestamp.
 */
package imageinfo

class FrameInfo(val extra: Any?, val tags: camerastate.TagSet, val timestamp: Long)
