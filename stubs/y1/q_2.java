// Stand-in for the media-playback library's RTSP loader holder.
package y1;

public class q_2 {
    public final RtpLoadInfo loadInfo;
    public boolean canceled;

    public q_2(RtpLoadInfo loadInfo) {
        this.loadInfo = loadInfo;
    }

    public void cancelLoad() {
        canceled = true;
    }
}
