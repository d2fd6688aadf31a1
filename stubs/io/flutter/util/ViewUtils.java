// Stand-in for the Flutter engine's view helpers (io.flutter.util)
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {}

    public interface ViewVisitor {
        boolean run(View view);
    }

    public static boolean hasFocus(View view) {
        return view.hasFocus();
    }

    public static boolean isViewOfType(Class<?>[] types, View view) {
        for (Class<?> t : types) {
            if (t.isInstance(view)) return true;
        }
        return false;
    }
}
