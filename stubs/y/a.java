// Stand-in for the camera library's device-quirk registry; this host has no quirks.
package y;

public class a {
    public static E.B0_2 a = new E.B0_2(java.util.Collections.emptyList());
}
