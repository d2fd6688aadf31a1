// Stand-in for the media-playback library's RTSP loader holder.
package y1;

public class q_2 {
    public final RtpLoadInfo a_2;
    public boolean canceled;

    public q_2(RtpLoadInfo a_2) {
        this.a_2 = a_2;
    }

    public void a() {
        canceled = true;
    }
}
