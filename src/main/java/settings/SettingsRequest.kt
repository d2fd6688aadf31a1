/*
 * Holds a settings URL together with an instance id that may be null.
 */
package settings

class SettingsRequest(val url: String, val instanceId: String?)
