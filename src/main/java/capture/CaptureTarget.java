/*
 * Pairs the executor that delivery should use with the single capture handler that receives the
 * result.
 */
package capture;

import java.util.concurrent.Executor;

public final class CaptureTarget {
    public final Executor executor;
    public final camera.CaptureHandler callback;

    public CaptureTarget(Executor executor, camera.CaptureHandler callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
