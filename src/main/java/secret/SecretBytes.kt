/*
 * Wraps a Bytes value privately and exposes it only as a byte array.
 */
package secret

import com.google.crypto.tink.util.Bytes

class SecretBytes(private val bytes: Bytes) {
    fun toByteArray(): ByteArray = bytes.toByteArray()
}
