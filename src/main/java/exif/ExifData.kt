/*
 * Writes a location into an image file's EXIF GPS tags. setLocation only changes the tags read
 * from path; save writes them back to the file.
 */
package exif

import android.location.Location
import android.media.ExifInterface
import java.io.IOException
import kotlin.math.abs
import kotlin.math.roundToLong

class ExifData(path: String) {
    private val exif = ExifInterface(path)

    @Throws(IOException::class)
    fun save() = exif.saveAttributes()

    fun setLocation(location: Location) {
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(location.latitude))
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (location.latitude < 0) "S" else "N")
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(location.longitude))
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (location.longitude < 0) "W" else "E")
    }

    private fun dms(value: Double): String {
        // Works in whole milliseconds of arc so rounding can never leave 60 seconds. For example,
        // 37.5 gives 135000000, written as 37/1,30/1,0/1000, and the sign goes into the ref tags.
        val ms = (abs(value) * 3600000).roundToLong()
        return "${ms / 3600000}/1,${ms / 60000 % 60}/1,${ms % 60000}/1000"
    }
}
