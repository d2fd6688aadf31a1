// Stand-in for the media-playback library's RTSP media session.
package y1;

import android.os.Handler;
import java.util.ArrayList;
import java.util.List;

public class r_2 {
    public final List<q_2> y = new ArrayList<>();
    public final RtspClient x = new RtspClient();
    public final Handler v;
    public boolean u0;
    public boolean r0;
    public int t0;
    public java.io.IOException j0;
    public C1.M_2 k0;
    public long bufferedPositionUs;

    public r_2(Handler v) {
        this.v = v;
    }

    public long getBufferedPositionUs() {
        return bufferedPositionUs;
    }

    public static void retryWithRtpTcp(r_2 session) {
        // Only sets the flag, unlike media3, which also restarts the RTSP client and its loads
        // over TCP.
        session.u0 = true;
    }
}
