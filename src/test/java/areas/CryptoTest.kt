/*
 * Tests encrypt-then-MAC ciphers, legacy prefixed ciphers, key serialization and secret byte
 * holders built through DispatchHandler keys. v rebuilds the expected ciphertext by hand with
 * plain AES-CTR and HMAC-SHA256 and compares it byte for byte. The ciphertext layout is output
 * prefix, 16-byte IV, CTR ciphertext, then the tag truncated to n bytes. The init block registers
 * a key manager for "test.EtmKey", so legacy keys resolve to a raw encrypt-then-MAC cipher over
 * the same 48 key bytes.
 */
package areas

import camera.analysis.DispatchHandler as D
import com.google.crypto.tink.internal.*
import com.google.crypto.tink.util.Bytes
import java.security.*
import javax.crypto.*
import javax.crypto.spec.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.OutputPrefix.*
import wrapper.DelegateHolder as W

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    val kb = ByteArray(48) { it.toByte() }
    val p = "hello".toByteArray()
    val ad = "ad".toByteArray()
    fun s(o: proto.OutputPrefix, i: Int?) = LegacyProtoKey(ProtoKeySerialization("test.EtmKey", kb, o, i))
    /**
     * Copies bytes a until a*2+16: a = 0 gives the 16-byte AES key 0..15, and a = 16 gives the
     * 32-byte HMAC key 16..47.
     */
    fun q(b: ByteArray, a: Int) = etm.KeyPart(secret.SecretBytes(Bytes.copyFrom(b.copyOfRange(a, a * 2 + 16))))
    fun ek(b: ByteArray, n: Int, x: Bytes) = etm.EncryptThenMacKey(etm.EncryptThenMacParameters(n, 16, "SHA256"), q(b, 0), q(b, 16), x)
    fun v(a: cipher.AuthenticatedCipher, h: Int, n: Int) {
        val c = a.encrypt(p, ad)
        // A negative h means a raw key with no 5-byte prefix.
        val o = if (h < 0) 0 else 5
        val b = c.copyOfRange(o, o + 16) + Cipher.getInstance("AES/CTR/NoPadding").run { init(1, SecretKeySpec(kb, 0, 16, "AES"), IvParameterSpec(c, o, 16)); doFinal(p) }
        // The MAC covers the associated data, the IV plus ciphertext, and the associated data's
        // length in bits as 8 big-endian bytes (2 bytes gives 16).
        val m = Mac.getInstance("HMACSHA256").run { init(SecretKeySpec(kb, 16, 32, "HMAC")); doFinal(ad + b + ByteArray(7) + 16) }
        // The prefix is the version byte h followed by key id 42 as 4 bytes, truncated to o bytes,
        // so it is empty when raw.
        assertArrayEquals(byteArrayOf(h.toByte(), 0, 0, 0, 42).copyOf(o) + b + m.copyOf(n), c)
        assertEquals("hello", String(a.decrypt(c, ad)))
        // A random IV makes two encryptions of the same input differ.
        assertFalse(c.contentEquals(a.encrypt(p, ad)))
        // A flipped byte at index 22, or the wrong associated data, must both fail authentication.
        for ((x, y) in listOf(c.copyOf().also { it[22]++ } to ad, c to p)) assertThrows(AEADBadTagException::class.java) { a.decrypt(x, y) }
    }

    init { KeyManagerRegistry.globalInstance().register(cipher.AuthenticatedCipher::class.java, "test.EtmKey", KeyManager { D(0).constructPrimitive(ek(it, 16, OutputPrefixUtil.EMPTY_PREFIX)) }) }

    @Test fun legacy() {
        // TINK prefixes with byte 1, LEGACY and CRUNCHY with 0, and RAW with nothing.
        for ((o, h) in listOf(TINK to 1, LEGACY to 0, CRUNCHY to 0, RAW to -1))
            v(D(28).constructPrimitive(s(o, 42.takeIf { h >= 0 })) as legacycipher.PrefixedCipher, h, 16)
    }

    /**
     * An unknown prefix type and serializing this RAW key both throw; only the first character of
     * each message is compared.
     */
    @Test fun bad() = assertEquals(listOf('u', 'R'), listOf({ D(28).constructPrimitive(s(UNKNOWN_PREFIX, 42)) }, { D(0).serializeKey(s(RAW, 7)) })
        .map { assertThrows(GeneralSecurityException::class.java) { it() }.message!![0] })

    /**
     * A 20-byte tag with a TINK prefix for key id 42.
     */
    @Test fun etm() = v(D(0).constructPrimitive(ek(kb, 20, OutputPrefixUtil.getTinkOutputPrefix(42))) as mac.EncryptThenMac, 1, 20)

    /**
     * Serializing a legacy key returns its original serialization object rather than a rebuilt
     * one.
     */
    @Test fun serial() = listOf(s(TINK, 7), s(RAW, null)).forEach { assertSame(it.serialization, D(0).serializeKey(it)) }

    @Test fun secret() {
        val x = com.google.crypto.tink.SecretKeyAccess()
        val i = byteArrayOf(1, 2, 3)
        val d = W.ofSecretBytes(i, x)
        // Changing the source array and the array returned by toBytes both leave the held bytes at
        // 1, 2, 3, so the holder copies in and out.
        i[0] = 9
        d.toBytes(x)[0] = 9
        val g = W.ofInt(16).toBytes(x)
        assertEquals("13 [1, 2, 3] 16", "${d.kind} ${d.toBytes(x).contentToString()} ${g.size}")
        // ofInt(16) yields 16 fresh random bytes each time.
        assertFalse(g.contentEquals(W.ofInt(16).toBytes(x)))
    }

    @Test fun engine() {
        val l = ArrayList<Any?>()
        // Records the provider passed to each engine lookup, where null means the default lookup.
        val d = W(16, com.google.crypto.tink.subtle.EngineWrapper { g, v -> l += v; if (v == null) Cipher.getInstance(g) else Cipher.getInstance(g, v) })
        val f = object : Provider("AndroidOpenSSL", "1.0", "") {}
        d.getInstance("AES")
        Security.addProvider(f)
        // Once a provider named AndroidOpenSSL is installed, it is tried first. It offers no AES,
        // so the lookup falls back to the default and returns a cipher from another provider.
        try { assertNotSame(f, (d.getInstance("AES") as Cipher).provider) } finally { Security.removeProvider(f.name) }
        assertEquals(listOf(null, f, null), l)
    }
}
