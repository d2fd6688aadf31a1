// Stand-in for the Flutter engine's activity binding (io.flutter.embedding.engine.plugins.activity)
package io.flutter.embedding.engine.plugins.activity;

/**
 * This stub declares no methods, unlike Flutter's ActivityPluginBinding, which exposes getActivity
 * and listener registration.
 */
public interface ActivityPluginBinding {}
