// Stand-in for the media-playback library's loadable.
package G1;

public interface m_2 {
}
