/*
 * Holds an optional Uri as the result of a save.
 */
package output

class SaveResult(val uri: android.net.Uri?)
