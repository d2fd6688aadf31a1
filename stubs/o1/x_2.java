// Stand-in for the media-playback library's audio renderer (its event side).
package o1;

public class x_2 {
    public final AudioEventDispatcher eventDispatcher;

    public x_2(AudioEventDispatcher dispatcher) {
        this.eventDispatcher = dispatcher;
    }
}
