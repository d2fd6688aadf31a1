/*
 * A marker Registrar interface and a provider that returns an array of them.
 */
package registry

interface Registrar

interface RegistrarProvider {
    fun getRegistrars(): Array<Registrar>
}
