// Stand-in for the media-playback library's loading child (sequenceable loader).
package C1;

public interface h0_2 {
}
