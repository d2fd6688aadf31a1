/*
 * Makes TaggedRunnable another name for the dispatch package's DispatchTask type.
 */
package core

typealias TaggedRunnable = app.dispatch.DispatchTask
