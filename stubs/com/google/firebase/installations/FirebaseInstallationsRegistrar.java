// Stand-in for Firebase Installations' component registrar: no installations service here, so each call makes a local id.
package com.google.firebase.installations;

import java.util.UUID;

public class FirebaseInstallationsRegistrar {
    public static Object createInstallations(components.DependencyContainer container) {
        return new app.dispatch.InstallationId(UUID.randomUUID().toString(), null);
    }
}
