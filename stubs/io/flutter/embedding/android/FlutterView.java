// Stand-in for the Flutter engine's view (io.flutter.embedding.android)
package io.flutter.embedding.android;

/**
 * This stub is a plain FrameLayout with no rendering surface, unlike Flutter's FlutterView, which
 * builds one in its constructor.
 */
public class FlutterView extends android.widget.FrameLayout {
    public FlutterView(android.content.Context context) {
        super(context);
    }
}
