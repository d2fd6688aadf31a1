// Stand-in for the media-playback library's extractor output ("all tracks declared").
package androidx.media3.extractor;

public interface ExtractorOutput {
    void endTracks();
}
