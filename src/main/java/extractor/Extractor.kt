/*
 * Marker types for extraction, plus a StreamInfo holder and an interface that scales timestamps.
 */
package extractor

interface ContainerExtractor

interface TrackSink

class DiscardingSink : TrackSink

class StreamInfo(val sampleRate: Int, val totalSamples: Long)

interface TimestampConverter {
    fun scaleTimestamp(timeUs: Long): Long
}
