package camerax

/**
 * JPEG is the only image format that can be declared.
 */
enum class ImageFormat { JPEG }
