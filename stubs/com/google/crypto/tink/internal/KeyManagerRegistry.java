// Stand-in for Tink's internal key-manager registry.
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyManagerRegistry {
    private static final KeyManagerRegistry GLOBAL_INSTANCE = new KeyManagerRegistry();
    private final Map<List<Object>, KeyManager> managers = new ConcurrentHashMap<>();

    private KeyManagerRegistry() {
    }

    public static KeyManagerRegistry globalInstance() {
        return GLOBAL_INSTANCE;
    }

    public KeyManager getKeyManager(Class<?> primitiveClass, String typeUrl) throws GeneralSecurityException {
        KeyManager manager = managers.get(List.of(primitiveClass, typeUrl));
        if (manager == null) {
            throw new GeneralSecurityException("no key manager for " + typeUrl + " producing " + primitiveClass.getName());
        }
        return manager;
    }

    /**
     * A second register for the same class and type URL silently replaces the first here; Tink's
     * registry rejects a conflicting manager.
     */
    public void register(Class<?> primitiveClass, String typeUrl, KeyManager manager) {
        managers.put(List.of(primitiveClass, typeUrl), manager);
    }
}
