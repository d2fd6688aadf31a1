// Stand-in for the media-playback library's RTSP session runnable.
package y1;

public final class o_2 implements Runnable {
    private final r_2 session;

    public o_2(r_2 session, int kind) {
        this.session = session;
    }

    @Override
    public void run() {
        // Kind 1 (the only one): finish preparing.
        session.r0 = true;
    }
}
