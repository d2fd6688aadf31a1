/*
 * Image reader contract: acquiring the latest or next frame, reporting the format, the frame limit
 * and the size, exposing the input surface, closing or resetting, and registering a listener that
 * runs on a given executor.
 */
package camerastate;

public interface ImageReaderSource {
    camera.CameraFrame acquireLatestImage();
    camera.CameraFrame acquireNextImage();
    int getImageFormat();
    int getMaxImages();
    int getHeight();
    int getWidth();
    android.view.Surface getSurface();
    void close();
    void reset();
    void addListener(imagereader.ImageAvailableListener listener, java.util.concurrent.Executor executor);
}
