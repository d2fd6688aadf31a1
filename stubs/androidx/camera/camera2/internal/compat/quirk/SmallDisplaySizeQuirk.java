// Stand-in for the camera library quirk marker SmallDisplaySizeQuirk.
package androidx.camera.camera2.internal.compat.quirk;

public class SmallDisplaySizeQuirk {
}
