/*
 * Makes ResolverJob another name for the dispatch package's MultiplexCallback type.
 */
package core

typealias ResolverJob = app.dispatch.MultiplexCallback
