// Stand-in for the media-playback library's RTP load info.
package y1;

public class RtpLoadInfo {
    public final f_2 loadable;

    public RtpLoadInfo(f_2 loadable) {
        this.loadable = loadable;
    }
}
