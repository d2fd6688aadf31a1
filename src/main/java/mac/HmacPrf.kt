/*
 * HmacPrf computes an HMAC under a fixed algorithm and key, truncated to a requested length.
 * TagMac fixes that length at the tag size for EncryptThenMac.
 */
package mac

import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HmacPrf(private val algorithm: String, private val key: SecretKeySpec) {
    init {
        // Building one Mac up front makes a bad algorithm name or key fail at construction rather
        // than on first use.
        mac()
    }

    private fun mac() = Mac.getInstance(algorithm).apply { init(key) }

    @Throws(GeneralSecurityException::class)
    fun compute(data: ByteArray, outputLength: Int): ByteArray {
        val m = mac()
        if (outputLength > m.macLength) throw InvalidAlgorithmParameterException("output length too large")
        return m.doFinal(data).copyOf(outputLength)
    }
}

class TagMac(private val prf: HmacPrf, private val tagSize: Int) {
    @Throws(GeneralSecurityException::class)
    fun computeMac(data: ByteArray): ByteArray = prf.compute(data, tagSize)
}
