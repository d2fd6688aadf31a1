/*
 * Declares a serialization hook for payloads and an empty transport configuration class.
 */
package transport

interface PayloadTransformer {
    fun serialize(input: Any?): Any?
}

class TransportConfig
