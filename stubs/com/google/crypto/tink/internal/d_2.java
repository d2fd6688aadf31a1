// Stand-in for Tink's internal key-manager registry (obfuscated d_2).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d_2 {
    public static final d_2 d = new d_2();
    private final Map<List<Object>, KeyManager> m = new ConcurrentHashMap<>();

    private d_2() {
    }

    public KeyManager a(Class<?> primitiveClass, String typeUrl) throws GeneralSecurityException {
        KeyManager r = m.get(List.of(primitiveClass, typeUrl));
        if (r == null) {
            throw new GeneralSecurityException("no key manager for " + typeUrl + " producing " + primitiveClass.getName());
        }
        return r;
    }

    public void register(Class<?> primitiveClass, String typeUrl, KeyManager manager) {
        m.put(List.of(primitiveClass, typeUrl), manager);
    }
}
