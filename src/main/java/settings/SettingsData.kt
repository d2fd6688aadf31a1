/*
 * Holds the wall-clock time in milliseconds at which the settings expire.
 */
package settings

class SettingsData(val expiresAtMillis: Long)
