/*
 * Names four image stream formats: JPEG, YUV_420_888, NV21 and BGRA_8888.
 */
package scanner

enum class ImageStreamFormat { JPEG, YUV_420_888, NV21, BGRA_8888 }
