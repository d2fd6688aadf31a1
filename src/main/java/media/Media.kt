/*
 * An empty TrackSink implementation and a holder for an integer length.
 */
package media

import extractor.TrackSink

class SampleBuffer : TrackSink

class TrackSet(val length: Int)
