// Stand-in for a DataStore-style store factory (O0)
package O0;

import kotlin.jvm.functions.Function0;

public final class e_2 {
    public final androidx.datastore.core.handlers.ReplaceFileCorruptionHandler handler;
    public final Function0<?> produceFile;

    private e_2(androidx.datastore.core.handlers.ReplaceFileCorruptionHandler handler, Function0<?> produceFile) {
        this.handler = handler;
        this.produceFile = produceFile;
    }

    public static Object create(androidx.datastore.core.handlers.ReplaceFileCorruptionHandler handler, Function0<?> produceFile) {
        return new e_2(handler, produceFile);
    }
}
