/*
 * A Future subtype named FutureValue that adds no members.
 */
package listenable

interface FutureValue<T> : java.util.concurrent.Future<T>
