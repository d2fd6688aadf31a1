// Stand-in for the media-playback library's HLS-like media period.
package s1;

public class k {
    public final PeriodCallback callback;
    public int q0;
    public final SampleStreamWrapper[] sampleStreamWrappers;
    public C1.n0_2 r0;

    public k(PeriodCallback callback, SampleStreamWrapper[] sampleStreamWrappers) {
        this.callback = callback;
        this.sampleStreamWrappers = sampleStreamWrappers;
        this.q0 = sampleStreamWrappers.length;
    }
}
