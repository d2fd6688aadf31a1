/*
 * Immutable bundle of location request settings: timing, granularity, priority, throttle, work
 * source and an extra value.
 */
package locationrequest

import android.os.WorkSource

class LocationQuery(val maxAgeMillis: Long, val granularity: Int, val priority: Int, val durationMillis: Long,
                    val bypass: Boolean, val throttle: Int, val workSource: WorkSource, val extra: Any?)
