/*
 * Single-method supplier of a reflective Constructor, which may be null.
 */
package readers

import java.lang.reflect.Constructor

fun interface ConstructorLoader {
    fun loadConstructor(): Constructor<*>?
}
