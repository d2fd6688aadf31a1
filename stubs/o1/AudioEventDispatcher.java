// Stand-in for the media-playback library's audio-renderer event dispatcher.
package o1;

import android.os.Handler;
import java.util.function.Consumer;

public class AudioEventDispatcher {
    public final Handler a;
    public final Consumer<Exception> b;

    public AudioEventDispatcher(Handler a, Consumer<Exception> b) {
        this.a = a;
        this.b = b;
    }
}
