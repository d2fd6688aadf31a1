/*
 * Contract for encryption with associated data. The associated data may be null, and any failure
 * is reported as GeneralSecurityException.
 */
package cipher

import java.security.GeneralSecurityException

interface AuthenticatedCipher {
    @Throws(GeneralSecurityException::class)
    fun encrypt(plaintext: ByteArray, associatedData: ByteArray?): ByteArray

    @Throws(GeneralSecurityException::class)
    fun decrypt(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray
}
