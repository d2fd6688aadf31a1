// Stand-in for the media-playback library's loading child (sequenceable loader) and its "child asks to continue loading" callback.
package androidx.media3.exoplayer.source;

public interface SequenceableLoader {
    interface Callback {
        void d(SequenceableLoader source);
    }
}
