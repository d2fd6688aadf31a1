// Stand-in for Tink's secret-key access token.
package com.google.crypto.tink;

public class SecretKeyAccess {
    /**
     * Public in this stub, whereas Tink's SecretKeyAccess constructor is private.
     */
    public SecretKeyAccess() {
    }
}
