// Stand-in for the media-playback library's loader (its retry / give-up decisions).
package G1;

public final class p_2 {
    public static final j_2 x = new j_2();
    public static final j_2 y = new j_2();
}
