/*
 * AES-CTR encryption with a fresh random IV on every call. encrypt prepends the IV and decrypt
 * splits it off again; authentication is left to EncryptThenMac.
 */
package mac

import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CtrCipher(key: ByteArray, private val ivSize: Int) {
    init {
        if (key.size !in intArrayOf(16, 24, 32)) throw InvalidKeyException("invalid AES key size: ${key.size}")
        // run zero-pads any accepted IV length to the 16-byte block that AES needs.
        if (ivSize !in 12..16) throw InvalidAlgorithmParameterException("invalid IV size: $ivSize")
    }

    private val key = SecretKeySpec(key.copyOf(), "AES")

    @Throws(GeneralSecurityException::class)
    fun encrypt(plaintext: ByteArray): ByteArray {
        val iv = ByteArray(ivSize).also { SecureRandom().nextBytes(it) }
        // Output is the IV followed by exactly as many ciphertext bytes as there are plaintext
        // bytes, since CTR adds no padding.
        return iv + run(Cipher.ENCRYPT_MODE, iv, plaintext)
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(ciphertext: ByteArray): ByteArray {
        if (ciphertext.size < ivSize) throw GeneralSecurityException("ciphertext too short")
        return run(Cipher.DECRYPT_MODE, ciphertext.copyOf(ivSize), ciphertext.copyOfRange(ivSize, ciphertext.size))
    }

    private fun run(mode: Int, iv: ByteArray, data: ByteArray): ByteArray {
        val c = Cipher.getInstance("AES/CTR/NoPadding")
        // A 12-byte IV leaves four zero bytes here, and they act as the starting block counter.
        c.init(mode, key, IvParameterSpec(iv.copyOf(16)))
        return c.doFinal(data)
    }
}
