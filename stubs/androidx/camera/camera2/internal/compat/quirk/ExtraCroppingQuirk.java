// Stand-in for the camera library quirk marker ExtraCroppingQuirk.
package androidx.camera.camera2.internal.compat.quirk;

public class ExtraCroppingQuirk {
}
