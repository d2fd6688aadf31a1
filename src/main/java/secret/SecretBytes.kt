package secret

class SecretBytes(private val bytes: r5.a) {
    fun toByteArray(): ByteArray = bytes.b()
}
