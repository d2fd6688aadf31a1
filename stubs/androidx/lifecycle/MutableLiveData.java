// Stand-in for the lifecycle library's observable value holder: keeps the last value and tells registered observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MutableLiveData {
    private final Object lock = new Object();
    private final List<Consumer<Object>> observers = new ArrayList<>();
    private Object value;
    private boolean set;

    public MutableLiveData() {
    }

    public Object getValue() {
        synchronized (lock) {
            return value;
        }
    }

    public void removeObserver(Consumer<Object> o) {
        synchronized (lock) {
            observers.remove(o);
        }
    }

    public void observeForever(Consumer<Object> o) {
        Object v;
        synchronized (lock) {
            if (observers.contains(o)) return;
            observers.add(o);
            if (!set) return;
            v = value;
        }
        o.accept(v);
    }

    /**
     * Any thread may call this in this stub; the lifecycle library's setValue throws
     * IllegalStateException off the main thread.
     */
    public void setValue(Object v) {
        List<Consumer<Object>> copy;
        synchronized (lock) {
            value = v;
            set = true;
            copy = new ArrayList<>(observers);
        }
        for (Consumer<Object> o : copy) o.accept(v);
    }
}
