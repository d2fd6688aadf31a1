/*
 * Gathers many unrelated single-method callbacks into one class, with the constructor's `kind`
 * number choosing the behaviour of several of them. onMessage, getRegistrars, constructPrimitive,
 * errFromThrowable and construct each switch on kind; the view check, event serializer, key
 * serializer and component factory ignore it. Message replies that fail are wrapped by
 * PigeonUtils.wrapError, except the image branch, which reports through a ReplyCallback.
 */
package camera.analysis

import pigeon.PigeonUtils

import registry.Registrar
import registry.RegistrarProvider

import camerax.AnalysisImageWrapper
import camerax.ImageFormat

import transport.PayloadTransformer

import android.graphics.Bitmap
import android.view.View

import com.google.crypto.tink.internal.KeyManagerRegistry
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.LegacyProtoKey
import com.google.crypto.tink.internal.OutputPrefixUtil
import com.google.crypto.tink.internal.PrimitiveConstructor
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.gson.internal.ObjectConstructor

import etm.EncryptThenMacKey

import legacycipher.PrefixedCipher

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.util.ViewUtils

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import javax.crypto.spec.SecretKeySpec

import status.StatusSource

import kotlin.NotImplementedError
import kotlin.Result

import proto.OutputPrefix

import mac.CtrCipher
import mac.EncryptThenMac
import mac.HmacPrf
import mac.TagMac

import components.DependencyContainer
import components.InstanceFactory

import callbacks.ReplyCallback
import cipher.AuthenticatedCipher
import crypto.CryptoKey
import errors.ErrorCodeProvider
import errors.ErrorContext
import registrars.SecondaryRegistrar
import reporting.ClientEvent
import secret.SecretBytes

class DispatchHandler(val kind: Int) : RegistrarProvider, BasicMessageChannel.MessageHandler<Any?>, ViewUtils.ViewVisitor,
    PayloadTransformer, InstanceFactory, PrimitiveConstructor.PrimitiveConstructionFunction, ErrorCodeProvider, StatusSource,
    ObjectConstructor<Any>, KeySerializer.KeySerializationFunction {

    // The second argument is ignored.
    constructor(kind: Int, extra: Any?) : this(kind)

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // kind 2 converts a raw frame to JPEG. Kinds 3, 5 and 6 always reply with a wrapped error,
        // kind 4 replies with a one-element list holding null, and any other kind replies
        // listOf(true).
        when (kind) {
            2 -> {
                val args = (message as List<Any?>)
                val frame = args[0] as AnalysisImageWrapper
                // Quality is accepted as Int or Long. Any other type throws ClassCastException
                // here, before the try, so it never reaches the callback.
                val quality = args[1].let { if (it is Int) it.toLong() else it as Long }
                val callback = ReplyCallback(reply, 2)

                try {
                    val width = frame.width.toInt()
                    val height = frame.height.toInt()
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val buffer = ByteBuffer.wrap(frame.bytes)
                    val pixels = IntArray(width * height)
                    // BGRA bytes to ARGB pixels
                    for (i in pixels.indices) {
                        // Each pixel takes four bytes in B, G, R, A order, so the bytes 0x10 0x20
                        // 0x30 0xFF become 0xFF302010. The array must hold width*height*4 bytes: a
                        // 640x480 frame needs 1,228,800. A shorter array throws
                        // BufferUnderflowException, which reaches the callback as a failure.
                        val b = buffer.get().toInt() and 0xFF
                        val g = buffer.get().toInt() and 0xFF
                        val r = buffer.get().toInt() and 0xFF
                        val a = buffer.get().toInt() and 0xFF
                        pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
                    }
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality.toInt(), stream)
                    // Recycling is safe at this point because the JPEG bytes are already in the
                    // stream.
                    bitmap.recycle()

                    val bytes = stream.toByteArray()
                    // The reply keeps the width, height, crop and rotation, switches the format to
                    // JPEG and passes null as the fifth field.
                    callback(Result.success(AnalysisImageWrapper(ImageFormat.JPEG, bytes, frame.width, frame.height, null, frame.crop, frame.rotation)))
                } catch (e: Exception) {
                    callback(Result.failure(e))
                }
            }
            3 -> {
                val args = (message as List<Any?>)
                val params = args[0] as List<String>
               reply.reply(
               try {
                    // Kind 3 always answers with a wrapped error, whatever the params hold.
                    throw Exception("Not implemented on Android")
                } catch (exception: Throwable) {
                    PigeonUtils.wrapError(exception)
                }
                )

            }

            4 -> {
                reply.reply(
                    try {
                        listOf(null)
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                )
            }

            5 -> {
                reply.reply(
                    try {
                        throw NotImplementedError("An operation is not implemented: Not yet implemented")
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                )
            }
            6 -> {

                reply.reply(
                    try {
                        throw NotImplementedError("An operation is not implemented: Not yet implemented")
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                )
            }
            else -> {
                reply.reply(
                    try {
                        listOf(true)
                    } catch (exception: Throwable) {
                        PigeonUtils.wrapError(exception)
                    }
                )
            }
        }
    }

    /**
     * kind 0 yields a PrimaryRegistrar, and every other kind yields a SecondaryRegistrar.
     */
    override fun getRegistrars(): Array<Registrar> = when (kind) {
        0 -> arrayOf<Registrar>(PrimaryRegistrar())
        else -> arrayOf<Registrar>(SecondaryRegistrar())
    }

    override fun run(view: View): Boolean = ViewUtils.hasFocus(view)
    /**
     * The input is cast to ClientEvent, so any other non-null type throws ClassCastException.
     */
    override fun serialize(input: Any?): Any? = com.google.firebase.messaging.ClientEventEncoder.INSTANCE.encode(input as ClientEvent?)

    override fun constructPrimitive(key: CryptoKey): Any {
        return when(kind) {
            28 ->
                ((key as LegacyProtoKey).serialization.let { serialization ->
                    LegacyProtoKey.checkIdRequirement(serialization)
                    // The key manager is looked up by the serialization's type URL and builds the
                    // AEAD from the serialized value. A key that is not a LegacyProtoKey fails
                    // earlier with ClassCastException.
                    val aead = KeyManagerRegistry.globalInstance().getKeyManager(AuthenticatedCipher::class.java, serialization.typeUrl)
                        .getPrimitive(serialization.value) as AuthenticatedCipher
                    // TINK takes the Tink output prefix, while LEGACY and CRUNCHY both take the legacy
                    // one. RAW uses the empty prefix. Any other type throws
                    // GeneralSecurityException.
                    val prefix = when (serialization.outputPrefixType) {
                        OutputPrefix.TINK -> OutputPrefixUtil.getTinkOutputPrefix(serialization.idRequirement).toByteArray()
                        OutputPrefix.LEGACY -> OutputPrefixUtil.getLegacyOutputPrefix(serialization.idRequirement).toByteArray()
                        OutputPrefix.RAW -> OutputPrefixUtil.EMPTY_PREFIX.toByteArray()
                        OutputPrefix.CRUNCHY -> OutputPrefixUtil.getLegacyOutputPrefix(serialization.idRequirement).toByteArray()
                        else -> throw GeneralSecurityException("unknown output prefix type ${serialization.outputPrefixType}")
                    }
                    PrefixedCipher(aead, prefix)
                })
            else ->
            run {
                // Every kind except 28 expects an EncryptThenMacKey. The AES key bytes and IV size
                // feed the CTR cipher. The HMAC algorithm name joins "HMAC" with the hash type, so
                // SHA256 gives HMACSHA256. The tag size goes to both the MAC and the composite,
                // and the key's output prefix is passed last.
                val etmKey = key as EncryptThenMacKey
                val parameters = etmKey.parameters
                val tagSize = parameters.tagSize
                EncryptThenMac(
                    CtrCipher((etmKey.aesKey.material as SecretBytes).toByteArray(), parameters.ivSize),
                    TagMac(HmacPrf("HMAC${parameters.hashType}", SecretKeySpec((etmKey.hmacKey.material as SecretBytes).toByteArray(), "HMAC")), tagSize),
                    tagSize,
                    etmKey.outputPrefix.toByteArray()
                )
            }
        }
    }

    /**
     * apply hands back the serialization itself after the id requirement check, so the caller gets
     * the key's own serialization object.
     */
    override fun serializeKey(key: CryptoKey) = (key as LegacyProtoKey).serialization.apply { LegacyProtoKey.checkIdRequirement(this) }

    /**
     * The context is never read: kind 15 maps to 403, and any other kind maps to -1.
     */
    override fun errFromThrowable(context: ErrorContext): Any {
        return when(kind) {
            15 -> 403
            else -> -1
        }
    }

    /**
     * Ignores kind and builds the installations component from the given container.
     */
    override fun getComponents(container: DependencyContainer): Any {
       return FirebaseInstallationsRegistrar.createInstallations(container)
    }

    /**
     * Kinds 18 to 25 each pick a concrete map, list, set or deque, and any other kind gets a
     * LinkedTreeMap, so a fresh empty collection is returned on every call.
     */
    override fun construct(): Any {
        return when(kind){
            18 -> LinkedHashMap<Any, Any?>()
            19 -> java.util.TreeMap<Any, Any?>()
            20 -> java.util.concurrent.ConcurrentHashMap<Any, Any?>()
            21 -> java.util.concurrent.ConcurrentSkipListMap<Any, Any?>()
            22 -> ArrayList<Any?>()
            23 -> LinkedHashSet<Any?>()
            24 -> java.util.TreeSet<Any?>()
            25 -> java.util.ArrayDeque<Any?>()
            else ->  com.google.gson.internal.LinkedTreeMap<Any, Any?>(true)
        }
    }

}
