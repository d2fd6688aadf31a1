/*
 * Routes callbacks from many listener interfaces through one class: the constructor's kind picks a
 * branch inside each method, and target is cast to whatever that branch needs. Image-reader events
 * go to a counting consumer, a capture node or an image forwarder. Task results are unwrapped or
 * trigger a latch, supplier or runnable. Completers are handed to a fetch, settable result, output
 * surface or audio source. Several methods ignore kind and use target directly, so a mismatched
 * kind and target pairing fails only at runtime, at the cast.
 */
package app.dispatch

import android.content.ClipData
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import androidx.core.view.ContentInfoCompat

import audio.AudioSourceController

import camera.CameraFrame
import camera.CountingImageConsumer
import camera.ImageAcquireException

import capture.CaptureError
import capture.CaptureNode
import capture.CaptureRequestInfo

import checks.Checks

import collect.ArrayFrozenList
import collect.FrozenList

import com.google.firebase.messaging.WakeLockHolder

import common.CommonUtils

import compat.ContentWrapper

import concurrent.ImmediateResults

import content.ContentBuilder
import content.LegacyContentBuilder
import content.ViewContentDispatcher

import extractor.StreamInfo
import extractor.TimestampConverter

import fetch.FetchRequest

import futures.Completer
import futures.CompleterResolver

import ime.InputContentSource

import imagereader.ImageAvailableListener
import imagereader.ImageSource

import io.flutter.util.ViewUtils

import jobs.KindRunnable

import mapping.Mapper

import media.TrackSet

import reportlog.ReportLogger

import reprocess.ImageForwarder

import scanner.FrameEmitter
import scanner.ImageStreamHandler

import surface.OutputSurface
import surface.SettableResult

import tasks.CompleteListener
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskContinuation
import tasks.TaskExecutionException
import tasks.TaskHandle
import tasks.TaskImpl

import trackselection.SelectionParameters
import trackselection.TrackCandidate
import trackselection.TrackCandidateFactory

import util.MathUtil

import values.MappedValue

import widget.ImeEditText

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One callback type serving several listener interfaces; [kind] selects the
 * behaviour and [target] holds the object it works on.
 */
class MultiplexCallback(val kind: Int, val target: Any?) :
    TaskContinuation,
    ImageAvailableListener,
    CompleterResolver,
    TrackCandidateFactory,
    SuccessListener,
    TimestampConverter,
    CompleteListener,
    FailureListener,
    ViewUtils.ViewVisitor,
    Mapper {
    /**
     * Kind 3 feeds a counting consumer, kind 7 feeds a capture node, and any other kind forwards
     * frames through an image forwarder.
     */
    override fun onImageAvailable(imageReader: ImageSource?) {
        when (kind) {
            3 -> {
                val consumer = target as CountingImageConsumer
                // The pending count is raised under the consumer's own lock before consume is
                // called, so the count already includes this image while it is being consumed.
                synchronized(consumer.lock) {
                    consumer.pendingCount++
                }
                consumer.consume(imageReader)
            }

            7 -> {
                val node = target as CaptureNode
                try {
                    // A null reader throws NullPointerException here, which the
                    // IllegalStateException handler below does not catch.
                    val image = imageReader!!.acquireLatestImage()

                    if (image != null) {
                        node.onImageAcquired(image)
                    } else {
                        // A null image is reported as an error only when the node has a current
                        // request; with no request in flight it is dropped without any signal.
                        val request = node.currentRequest as CaptureRequestInfo?
                        if (request != null) {
                            val requestId = request.requestId
                            val error = ImageAcquireException("Failed to acquire latest image", null)
                            node.sendError(CaptureError(requestId, error))
                        }
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from acquiring is reported the same way as a
                    // missing image, but with the exception attached as the cause.
                    val request = node.currentRequest as CaptureRequestInfo?
                    if (request != null) {
                        val error = ImageAcquireException("Failed to acquire latest image", e)
                        node.sendError(CaptureError(request.requestId, error))
                    }
                }
            }

            else -> {
                val forwarder = target as ImageForwarder
                // Holding the forwarder's lock across the closed check, acquire and queue keeps
                // these steps atomic with respect to any other code that locks on the same object.
                synchronized(forwarder.lock) {
                    if (!forwarder.closed) {
                        val frame = imageReader!!.acquireNextImage()

                        if (frame != null) {
                            val image = frame.mediaImage()

                            if (image != null) {
                                if (forwarder.overrideTimestamp) {
                                    val timestamp = forwarder.timestamp
                                    // A stored timestamp of -1 counts as unset, so the image keeps
                                    // its own timestamp even when override is requested.
                                    if (timestamp != -1L) {
                                        image.setTimestamp(timestamp)
                                    }
                                }

                                forwarder.writer.queueInputImage(image)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 18 hands the task result to a callback; every other kind treats target as a wakeful
     * intent and releases it.
     */
    override fun onComplete(task: TaskHandle) {
        if (kind == 18) {
            val callback = target as (Any?) -> Any?
            if (task.isSuccessful()) {
                callback.invoke(task.getResult())
            } else {
                if (task.getException() != null) {
                    Log.e("G.q", "Error finding location", task.getException())
                }
                // On failure the callback still runs, with null, whether or not an exception was
                // present to log.
                callback.invoke(null)
            }
        } else {
            val intent = target as Intent
            WakeLockHolder.completeWakefulIntent(intent)
        }
    }

    /**
     * Ignores kind; reports whether the view matches one of the classes in target.
     */
    override fun run(view: View): Boolean {
        return ViewUtils.isViewOfType(target as Array<Class<*>>, view)
    }

    override fun scaleTimestamp(timeUs: Long): Long {
        val streamInfo = target as StreamInfo
        // Converts microseconds to a sample index and clamps it into [0, totalSamples - 1]. For
        // example, at sampleRate 44100, timeUs 2,000,000 gives 88,200; with totalSamples 50,000
        // that is clamped to 49,999. Multiplying before dividing keeps sub-second precision that
        // integer division would otherwise lose.
        return MathUtil.constrainValue(timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L)
    }

    /**
     * The returned string is only a descriptive label for the attached future. The real effect is
     * where each branch stores or forwards the completer.
     */
    override fun attachCompleter(completer: Completer?): Any? {
        when (kind) {
            8 -> {
                val request = target as FetchRequest
                // Kind 8 runs the fetch on the shared executor with the completer passed along,
                // and labels it with the uptime at attach time.
                CommonUtils.sharedExecutor().execute(DispatchRunnable(22, request, completer))

                return request.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
            }

            15 -> {
                val settable = target as SettableResult

                // Storing the completer lets the settable result complete the future later;
                // nothing is completed here.
                settable.completer = completer
                return "SettableFuture hashCode: " + settable.hashCode()
            }

            16 -> {
                val surface = target as OutputSurface

                surface.closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }

            else -> {
                // Any kind not listed above releases the audio source on its own executor,
                // carrying the completer into that runnable.
                val source = target as AudioSourceController
                source.executor.execute(KindRunnable(20, source, completer))

                return "AudioSource-release"
            }
        }
    }

    /**
     * Turns IME-committed content into a clip and offers it to the target edit text. Returns true
     * only when performReceiveContent returns null, and false when the permission request fails.
     */
    fun commitContentFromIme(contentInfo: ContentWrapper?, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        // The read-permission flag asks for read permission on API 25+. If the request fails, the
        // content is rejected and nothing is dispatched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (contentInfo!!.delegate as InputContentSource).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // The unwrapped info goes into a copy of opts, or a fresh bundle, so the caller's
            // bundle is never modified.
            val parcelable = (contentInfo.delegate as InputContentSource).unwrap() as Parcelable
            bundle = if (bundle == null) {
                Bundle()
            } else {
                Bundle(bundle)
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        // Without the permission flag the earlier non-null assertion is skipped, so a null
        // contentInfo first throws here.
        val source = contentInfo!!.delegate as InputContentSource
        // The clip holds a single item, the content URI, labelled with the source's description.
        val clipData = ClipData(
            source.description(), ClipData.Item(
                source.contentUri()
            )
        )
        val builder: ContentBuilder
        // Both builder paths use the input-method source and get the same link URI and extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = ContentWrapper(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            val legacyBuilder = LegacyContentBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = clipData
            legacyBuilder.source = ContentInfoCompat.SOURCE_INPUT_METHOD
        }
        builder.setLinkUri(source.linkUri())
        builder.setExtras(bundle)
        return ViewContentDispatcher.performReceiveContent(target as ImeEditText, builder.build()) == null
    }

    /**
     * Ignores kind. Only the message is carried into the new Exception, so the original
     * exception's type and stack trace do not reach the callback.
     */
    override fun onPhoneHintFailed(exception: Exception) {
        val errorMsg = "Failed to get phone number hint intent: ${exception.message}"
        Log.e("Pinput/SmartAuth", errorMsg)
        val callback = target as (Result<Any?>) -> Any?
        callback.invoke(Result.failure(Exception(errorMsg)))
    }

    /**
     * Builds one candidate per track in the group, all sharing rendererIndex and the parameters in
     * target. For example, a group of length 3 yields candidates for track indices 0, 1 and 2.
     * support must have at least group.length entries, or indexing throws.
     */
    override fun buildSubscriptions(rendererIndex: Int, group: TrackSet?, support: IntArray?): ArrayFrozenList {
        val builder = FrozenList.builder()
        for (trackIndex in 0 until group!!.length) {
            val trackSupport = support!![trackIndex]
            builder.add(
                TrackCandidate(
                    rendererIndex,
                    group,
                    trackIndex,
                    target as SelectionParameters,
                    trackSupport
                )
            )
        }
        return builder.build()
    }

    /**
     * Ignores kind; the function's result must be a MappedValue, or the cast throws.
     */
    override fun apply(obj: Any?): MappedValue {
        val function = target as (Any?) -> Any?
        return function.invoke(obj) as MappedValue
    }

    /**
     * Each kind either reacts to the finished task or ignores it and runs something held in
     * target.
     */
    @Throws(IOException::class)
    override fun runTask(task: TaskHandle?): Any? {
        when (kind) {
            0 -> {
                val enqueued: Boolean
                // Kind 0 returns whether enqueueing succeeded. A report file that cannot be
                // deleted only logs a warning, and the result stays true.
                if (task!!.isSuccessful()) {
                    val report = task.getResult() as QueuedReport
                    val logger = ReportLogger.defaultLogger
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.reportId)
                    val file = report.file
                    if (file.delete()) {
                        logger.debug("Deleted report file: " + file.path)
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + file.path, null)
                    }
                    enqueued = true
                } else {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Crashlytics report could not be enqueued to DataTransport",
                        task.getException()
                    )
                    enqueued = false
                }
                return enqueued
            }

            1 -> {
                (target as CountDownLatch).countDown()
                return null
            }

            5 -> {
                val supplier = target as TaskSupplier
                // Kind 5 returns the supplier's task, so the next step continues from that task
                // rather than from a plain value.
                return supplier.call() as TaskHandle
            }

            6 -> {
                val runnable = target as Runnable
                runnable.run()
                // Kind 6 runs the runnable on the calling thread, then returns an
                // already-completed result of null.
                return ImmediateResults.of(null)
            }

            else -> {
                // Every other kind reads a finished TaskImpl under its lock. The task must already
                // be complete, and the checks run in order: cancellation first, then an
                // IOException rethrown as is, then any other exception wrapped in
                // TaskExecutionException.
                val taskImpl = task as TaskImpl
                val result = synchronized(taskImpl.lock) {
                    Checks.checkState("Task is not yet complete", taskImpl.complete)
                    if (taskImpl.canceled) {
                        throw CancellationException("Task is already canceled.")
                    }
                    // An IOException passes through unwrapped, so callers that catch IOException
                    // see it directly instead of a wrapped exception.
                    if (IOException::class.java.isInstance(taskImpl.exception)) {
                        throw IOException::class.java.cast(taskImpl.exception)
                    }
                    val exception = taskImpl.exception
                    if (exception != null) {
                        throw TaskExecutionException(exception)
                    }
                    taskImpl.result
                }
                val bundle = result as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // Keys are checked in precedence order: registration_id, then unregistered, then
                // error. An error of "RST" maps to INSTANCE_ID_RESET, any other error text becomes
                // the message, and a bundle with none of these keys logs a stack trace and fails
                // as SERVICE_NOT_AVAILABLE.
                var response = bundle.getString("registration_id")
                if (response == null) {
                    response = bundle.getString("unregistered")
                    if (response == null) {
                        val error = bundle.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return response
            }
        }
    }

    /**
     * Kind 2 passes the frame to another instance of this class; every other kind converts it for
     * the handler's event sink.
     */
    fun processImage(imageProxy: CameraFrame) {
        when (kind) {
            2 -> {
                val delegate = target as MultiplexCallback
                delegate.processImage(imageProxy)
            }

            else -> {
                val handler = target as ImageStreamHandler
                // With no event sink, the frame is closed and returned without emitting anything
                // or updating lastFrameTime.
                if (handler.eventSink == null) {
                    imageProxy.close()
                    return
                }

                // The format ordinal selects the payload: 0 is a JPEG at quality 80, 1 is raw
                // planes, 2 is NV21 plus planes, and 3 is planes alone. Each payload is added to
                // the handler's base metadata before a FrameEmitter is queued on the handler's
                // executor.
                val ordinal = handler.format.ordinal
                val executor = handler.executor

                when (ordinal) {
                    0 -> {
                        // The crop rectangle passed for encoding spans the whole frame, so the
                        // JPEG covers width by height pixels and is tagged with the frame's
                        // rotation.
                        val jpeg = CommonUtils.yuvImageToJpegByteArray(
                            imageProxy,
                            Rect(0, 0, imageProxy.width, imageProxy.height),
                            80,
                            imageProxy.imageInfo.rotationDegrees()
                        )
                        val metadata = handler.baseMetadata(imageProxy)
                        metadata.put("jpegImage", jpeg)
                        metadata.put("cropRect", ImageStreamHandler.cropRectOf(imageProxy))
                        executor.execute(FrameEmitter(handler, metadata, 0))
                    }
                    1 -> {
                        val planes = ImageStreamHandler.planesOf(imageProxy)
                        val metadata = handler.baseMetadata(imageProxy)
                        metadata.put("planes", planes)
                        metadata.put("cropRect", ImageStreamHandler.cropRectOf(imageProxy))
                        executor.execute(FrameEmitter(handler, metadata, 1))
                    }
                    2 -> {
                        val nv21 = CommonUtils.yuv420888ToNv21(imageProxy)
                        val planes = ImageStreamHandler.planesOf(imageProxy)
                        val metadata = handler.baseMetadata(imageProxy)
                        metadata.put("nv21Image", nv21)
                        metadata.put("planes", planes)
                        metadata.put("cropRect", ImageStreamHandler.cropRectOf(imageProxy))
                        executor.execute(FrameEmitter(handler, metadata, 2))
                    }
                    3 -> {
                        val planes = ImageStreamHandler.planesOf(imageProxy)
                        val metadata = handler.baseMetadata(imageProxy)
                        metadata.put("planes", planes)
                        // Unlike the other formats, format 3 adds no cropRect entry.
                        executor.execute(FrameEmitter(handler, metadata, 3))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }

                // Closing runs in an IO coroutine rather than inline, so it is not ordered with
                // respect to the queued FrameEmitter.
                CoroutineScope(Dispatchers.IO).launch { imageProxy.close() }
                // Wall-clock milliseconds, set only after a frame has been converted and queued.
                handler.lastFrameTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Every kind, whether listed or not, casts target to a one-argument function and passes obj to
     * it, discarding the return value.
     */
    override fun deliver(obj: Any?) {
        when (kind) {
            11, 12, 13, 14 -> {
                val callback = target as (Any?) -> Any?
                callback.invoke(obj)
            }

            else -> {
                val callback = target as (Any?) -> Any?
                callback.invoke(obj)
            }
        }
    }
}
