// Stand-in for the media-playback library's sequenceable-loader marker.
package C1;

public interface d0_2 {
}
