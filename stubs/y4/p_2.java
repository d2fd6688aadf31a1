// Stand-in for the Google Play services task API (obfuscated y4): an already-finished task.
package y4;

public class p_2 extends i_2 {
    public final boolean d;
    private final Object result;
    private final Exception failure;

    public p_2(Object result, Exception failure, boolean canceled) {
        this.result = result;
        this.failure = failure;
        this.d = canceled;
    }

    @Override
    public Exception f() {
        return failure;
    }

    @Override
    public Object g() {
        return result;
    }
}
