/*
 * A Registrar implementation with no members of its own.
 */
package registrars

import registry.Registrar

class SecondaryRegistrar : Registrar
