/*
 * Lets DispatchTask also be referred to as DispatchRunnable; both names are the same type.
 */
package app.dispatch

typealias DispatchRunnable = DispatchTask
