// Stand-in for the media-playback library's audio-renderer event runnable.
package o1;

public final class AudioEventRunnable implements Runnable {
    private final AudioEventDispatcher dispatcher;
    private final Object payload;

    public AudioEventRunnable(AudioEventDispatcher dispatcher, Object payload, int kind) {
        this.dispatcher = dispatcher;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Kind 4 (the only one): an audio-sink error.
        dispatcher.listener.accept((Exception) payload);
    }
}
