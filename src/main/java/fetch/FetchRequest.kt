/*
 * Makes FetchRequest another name for the plugin package's MultiHandler type.
 */
package fetch

typealias FetchRequest = app.plugin.MultiHandler
