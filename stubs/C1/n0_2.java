// Stand-in for the media-playback library's track-group array.
package C1;

public final class n0_2 {
    public final int a;
    private final f1.S_2[] groups;

    public n0_2(f1.S_2[] groups) {
        this.groups = groups.clone();
        this.a = groups.length;
    }

    public f1.S_2 a(int index) {
        return groups[index];
    }
}
