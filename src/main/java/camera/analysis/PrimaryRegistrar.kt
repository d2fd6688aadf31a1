/*
 * Declares a Registrar implementation that adds no members of its own.
 */
package camera.analysis

import registry.Registrar

class PrimaryRegistrar : Registrar
