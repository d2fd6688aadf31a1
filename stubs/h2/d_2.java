// Stand-in for the media-playback library's extractor output ("all tracks declared").
package h2;

public interface d_2 {
    void j();
}
