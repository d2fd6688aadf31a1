// Stand-in for the media-playback library's HLS-like sample stream wrapper.
package s1;

public class SampleStreamWrapper implements androidx.media3.exoplayer.source.SequenceableLoader {
    public C1.n0_2 trackGroups;

    public SampleStreamWrapper(C1.n0_2 trackGroups) {
        this.trackGroups = trackGroups;
    }

    public void assertIsPrepared() {
        if (trackGroups == null) throw new IllegalStateException();
    }
}
