// Stand-in for the media-playback library's audio-renderer event dispatcher.
package o1;

import android.os.Handler;
import java.util.function.Consumer;

public class AudioEventDispatcher {
    public final Handler handler;
    public final Consumer<Exception> listener;

    public AudioEventDispatcher(Handler handler, Consumer<Exception> listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
