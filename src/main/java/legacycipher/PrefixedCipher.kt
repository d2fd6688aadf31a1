/*
 * Wraps another authenticated cipher with a fixed output prefix. encrypt prepends the prefix to
 * the inner ciphertext; decrypt checks the length and the prefix bytes, strips them, and then
 * delegates.
 */
package legacycipher

import cipher.AuthenticatedCipher
import java.security.GeneralSecurityException

class PrefixedCipher(private val aead: AuthenticatedCipher, prefix: ByteArray) : AuthenticatedCipher {
    /**
     * The prefix is copied, so later changes to the caller's array cannot alter it.
     */
    private val prefix = prefix.copyOf()

    override fun encrypt(plaintext: ByteArray, associatedData: ByteArray?): ByteArray =
        prefix + aead.encrypt(plaintext, associatedData)

    override fun decrypt(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray {
        if (ciphertext.size < prefix.size) throw GeneralSecurityException("ciphertext too short")
        if (!ciphertext.copyOf(prefix.size).contentEquals(prefix)) throw GeneralSecurityException("wrong output prefix")
        return aead.decrypt(ciphertext.copyOfRange(prefix.size, ciphertext.size), associatedData)
    }
}
