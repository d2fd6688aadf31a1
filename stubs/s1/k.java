// Stand-in for the media-playback library's HLS-like media period.
package s1;

public class k {
    public final PeriodCallback p0;
    public int q0;
    public final SampleStreamWrapper[] s0;
    public C1.n0_2 r0;

    public k(PeriodCallback p0, SampleStreamWrapper[] s0) {
        this.p0 = p0;
        this.s0 = s0;
        this.q0 = s0.length;
    }
}
