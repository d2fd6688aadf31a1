/*
 * Makes WorkerSet from the workers package available here under the name Workers.
 */
package work

typealias Workers = workers.WorkerSet
