/*
 * Plain holders for an encrypt-then-MAC key: tag and IV sizes, a hash name, two key parts and the
 * output prefix bytes.
 */
package etm

import com.google.crypto.tink.util.Bytes
import crypto.CryptoKey

class EncryptThenMacParameters(val tagSize: Int, val ivSize: Int, val hashType: String)

class KeyPart(val material: Any)

class EncryptThenMacKey(
    val parameters: EncryptThenMacParameters,
    val aesKey: KeyPart,
    val hmacKey: KeyPart,
    val outputPrefix: Bytes
) : CryptoKey
