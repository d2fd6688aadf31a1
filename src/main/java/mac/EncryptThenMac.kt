/*
 * Builds authenticated encryption from CtrCipher and TagMac. Output is the prefix, then the CTR
 * body, then a tag over the associated data, the body and the data's bit length. decrypt checks
 * the tag before decrypting.
 */
package mac

import cipher.AuthenticatedCipher
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.AEADBadTagException

class EncryptThenMac(
    private val cipher: CtrCipher,
    private val mac: TagMac,
    private val tagSize: Int,
    outputPrefix: ByteArray
) : AuthenticatedCipher {
    private val prefix = outputPrefix.copyOf()

    private fun tag(ad: ByteArray?, body: ByteArray): ByteArray {
        val a = ad ?: ByteArray(0)
        // The trailing 8-byte big-endian bit count (24 for three bytes) stops bytes moved between
        // ad and body from producing the same MAC input.
        return mac.computeMac(a + body + ByteBuffer.allocate(8).putLong(a.size * 8L).array())
    }

    override fun encrypt(plaintext: ByteArray, associatedData: ByteArray?): ByteArray {
        val body = cipher.encrypt(plaintext)
        return prefix + body + tag(associatedData, body)
    }

    override fun decrypt(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray {
        val n = ciphertext.size
        if (n < prefix.size + tagSize) throw GeneralSecurityException("ciphertext too short")
        if (!ciphertext.copyOf(prefix.size).contentEquals(prefix)) throw GeneralSecurityException("wrong output prefix")
        val body = ciphertext.copyOfRange(prefix.size, n - tagSize)
        // A mismatch throws AEADBadTagException before CtrCipher ever sees the body.
        if (!MessageDigest.isEqual(tag(associatedData, body), ciphertext.copyOfRange(n - tagSize, n)))
            throw AEADBadTagException("invalid MAC")
        return cipher.decrypt(body)
    }
}
