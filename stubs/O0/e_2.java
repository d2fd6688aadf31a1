// Stand-in for a DataStore-style store factory (O0)
package O0;

import kotlin.jvm.functions.Function0;

public final class e_2 {
    public final M0.a handler;
    public final Function0<?> produceFile;

    private e_2(M0.a handler, Function0<?> produceFile) {
        this.handler = handler;
        this.produceFile = produceFile;
    }

    public static Object b(M0.a handler, Function0<?> produceFile) {
        return new e_2(handler, produceFile);
    }
}
