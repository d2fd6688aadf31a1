// Stand-in for Gson's insertion-ordered map (com.google.gson.internal)
package com.google.gson.internal;

public final class l_2 extends java.util.LinkedHashMap<Object, Object> {
    private final boolean allowNullValues;

    public l_2(boolean allowNullValues) {
        this.allowNullValues = allowNullValues;
    }

    @Override
    public Object put(Object key, Object value) {
        if (key == null) throw new NullPointerException("key == null");
        if (value == null && !allowNullValues) throw new NullPointerException("value == null");
        return super.put(key, value);
    }
}
