// Stand-in for the media-playback library's RTSP session runnable.
package y1;

public final class SessionRunnable implements Runnable {
    private final r_2 session;

    public SessionRunnable(r_2 session, int kind) {
        this.session = session;
    }

    @Override
    public void run() {
        // Kind 1 (the only one): finish preparing.
        session.r0 = true;
    }
}
