// Stand-in for the media-playback library's HLS-like sample stream wrapper.
package s1;

public class SampleStreamWrapper implements C1.h0_2 {
    public C1.n0_2 H0;

    public SampleStreamWrapper(C1.n0_2 H0) {
        this.H0 = H0;
    }

    public void a() {
        if (H0 == null) throw new IllegalStateException();
    }
}
