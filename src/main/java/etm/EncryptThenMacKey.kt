package etm

import crypto.CryptoKey

class EncryptThenMacParameters(val tagSize: Int, val ivSize: Int, val hashType: String)

class KeyPart(val material: Any)

class EncryptThenMacKey(
    val parameters: EncryptThenMacParameters,
    val aesKey: KeyPart,
    val hmacKey: KeyPart,
    val outputPrefix: r5.a
) : CryptoKey
