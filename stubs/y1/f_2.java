// Stand-in for the media-playback library's RTP data loadable.
package y1;

public class f_2 implements G1.m_2 {
    public final RtspMediaTrack v;

    public f_2(RtspMediaTrack v) {
        this.v = v;
    }
}
