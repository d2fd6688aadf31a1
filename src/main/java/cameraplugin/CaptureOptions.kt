/*
 * Capture settings; withLocation tells whether a location should be attached.
 */
package cameraplugin

class CaptureOptions(val withLocation: Boolean)
