// Stand-in for the media-playback library's loader callback.
package G1;

public interface k {
    void D(m_2 loadable, long timeMs, long durationMs, boolean released);

    void i(m_2 loadable, long timeMs, long durationMs);

    j_2 o(m_2 loadable, long timeMs, long durationMs, java.io.IOException error, int errorCount);
}
