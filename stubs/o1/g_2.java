// Stand-in for the media-playback library's audio-renderer event runnable.
package o1;

public final class g_2 implements Runnable {
    private final AudioEventDispatcher dispatcher;
    private final Object payload;

    public g_2(AudioEventDispatcher dispatcher, Object payload, int kind) {
        this.dispatcher = dispatcher;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Kind 4 (the only one): an audio-sink error.
        dispatcher.b.accept((Exception) payload);
    }
}
