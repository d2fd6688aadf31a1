/*
 * Bundles many small behaviours into one class: clipboard copy and read, crash-report settings and
 * sending steps, camera use-case bookkeeping, image-reader delegation, future and observer
 * callbacks, stack-trace trimming and window-inset padding. The integer kind fixed at construction
 * picks which branch of the shared callbacks (then, onSuccess, onFailure, toString) runs. The two
 * untyped slots target and state hold that branch's collaborators, and every method casts them to
 * the types it expects. Most constructors fix the kind and fill the slots. Calling a method that
 * does not match the instance's kind fails with a ClassCastException on the first cast.
 */
package app.plugin

import androidx.camera.core.impl.utils.Threads
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import camera.CameraInitFailure
import camera.CameraLookupFailure
import camera.CaptureFailure
import camera.FrameProxy
import camera.RequestCancelled
import camera.SettableFrame
import camera.SurfaceRequestHolder
import camera.SurfaceResult

import camerainfo.CameraCatalog

import camerastate.ConfigCollector
import camerastate.ImageListener
import camerastate.ImageReaderSource
import camerastate.ObservableSource
import camerastate.ObserverWrapper
import camerastate.SessionSetup
import camerastate.StageInfo
import camerastate.StateObserver
import camerastate.StreamSettings
import camerastate.TagSet
import camerastate.UseCaseEntry
import camerastate.UseCaseSettings

import capture.CaptureError
import capture.CaptureNodeState
import capture.CaptureRequestState
import capture.NodeInput
import capture.PendingRequest
import capture.RequestCallbacks

import clipboard.ClipboardBridge
import clipboard.HtmlClipboardException

import com.google.android.material.bottomsheet.BottomSheetBehavior

import completion.CompletableValue
import completion.Resolver

import concurrent.Checks

import core.CallableJob
import core.CollectionGate
import core.CrashSendRequest
import core.IoHelpers
import core.ReportController
import core.ResolverJob
import core.SwapJob
import core.TaggedRunnable

import executors.ExecutorHub

import extractor.ContainerExtractor
import extractor.DiscardingSink
import extractor.TrackSink

import fontrequest.FontRequestListener

import fonts.FailureRunnable
import fonts.TypefaceResultData

import frames.InfoWrapper

import functional.ValueSink

import futures.MultiRunnable
import futures.OutcomeCallback

import graphics.EdgeInsets

import holders.BoxWrapper
import holders.ValueBox

import imageinfo.FrameInfo

import insets.InsetsData
import insets.InsetsListener

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import layout.LayoutSource
import layout.LayoutTarget
import layout.PairRunnable
import layout.RelativePadding

import listenable.FutureValue

import listeners.ForwardingListener

import logging.CameraLog

import logs.LogUtil

import media.SampleBuffer

import messenger.CompatMessenger
import messenger.InlineExecutor
import messenger.ResponseUnwrapper
import messenger.RpcClient

import options.OptionSet

import processing.OutputSpec
import processing.SurfaceOutputHandle
import processing.SurfaceProcessorImpl

import readers.CloseTask
import readers.ConstructorLoader
import readers.WrappedReader

import reports.ReportHub
import reports.ReportPersistence

import settings.SettingsData
import settings.SettingsLoader
import settings.SettingsRequest

import settingsjson.SettingsParser

import store.CacheJob

import strategies.FallbackStrategy

import taskutil.TaskUtils

import tasks.Completion
import tasks.ResultTask
import tasks.SuccessStep
import tasks.TaskResult
import tasks.TaskStep

import threading.CallbackExecutor
import threading.SerialExecutor

import transport.TransportConfig

import trimming.TrimStrategy

import viewutils.ViewUtil

import workers.WorkerSet

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONException
import org.json.JSONObject

/**
 * Handler that carries several unrelated behaviours; [kind] selects the one an instance performs.
 */
@Suppress("UNCHECKED_CAST")
class MultiHandler : ClipboardBridge, SuccessStep<Any?, Any?>, OutcomeCallback<Any?>, ImageReaderSource,
    ObservableSource<Any?>, TaskStep<Any?, Any?>, TrimStrategy, InsetsListener {

    /**
     * Selects the behaviour branch in then, onSuccess, onFailure and toString; it is never
     * reassigned after construction.
     */
    @JvmField
    val kind: Int

    /**
     * First collaborator slot, holding, depending on kind, a Context, reader, lock object,
     * resolver, string, array or task; methods cast it without checking.
     */
    @JvmField
    var target: Any? = null

    /**
     * Second collaborator slot; wrapImage and the kind 11 failure path reset it to null, so it is
     * the only slot whose contents change during normal use.
     */
    @JvmField
    var state: Any? = null

    /**
     * Generic form that stores target before state; callers choose the kind and supply slots of
     * whatever types that kind's methods cast to.
     */
    constructor(kind: Int, target: Any?, state: Any?) {
        this.kind = kind
        this.target = target
        this.state = state
    }

    /**
     * Same three slots as the constructor above, but state is passed before target; the unused
     * Boolean exists only so the two signatures differ.
     */
    constructor(kind: Int, state: Any?, target: Any?, @Suppress("UNUSED_PARAMETER") u: Boolean) {
        this.kind = kind
        this.state = state
        this.target = target
    }

    /**
     * Accepts a binder only if it speaks one of two messenger interfaces, and exactly one slot
     * ends up non-null: target for a plain Messenger, state for the compat wrapper.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 24
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            target = Messenger(binder)
            state = null
        } else {
            // Any other descriptor is logged and rejected with RemoteException, so a half-built
            // handler never escapes the constructor.
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + interfaceDescriptor)
                throw RemoteException()
            }
            state = CompatMessenger(binder)
            target = null
        }
    }

    /**
     * The name goes into state and the task helper into target; the transport options are accepted
     * but not stored.
     */
    constructor(name: String?, taskUtils: TaskUtils?, @Suppress("UNUSED_PARAMETER") options: TransportConfig?) {
        kind = 27
        state = name
        target = taskUtils
    }

    /**
     * Kind 0 only keeps the Context, which the clipboard methods read from target.
     */
    constructor(context: Context) {
        kind = 0
        target = context
    }

    /**
     * Kind 26 keeps the trimming strategies in target and a fallback trimmer in state for
     * trimStackTrace.
     */
    constructor(strategies: Array<TrimStrategy>?) {
        kind = 26
        target = strategies
        state = FallbackStrategy(17)
    }

    /**
     * Pre-builds the slots for kinds 6, 16, 17 and 19; any other kind leaves both slots null until
     * assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                target = AtomicInteger()
                state = AtomicInteger()
            }
            16 -> {
                // A plain object serves as the monitor that copyValues and addCameras synchronize
                // on, guarding the ordered map in state.
                target = Any()
                state = LinkedHashMap<Any?, Any?>()
                HashSet<Any?>()
            }
            17 -> {
                target = MutableLiveData()
                // The HashMap in state maps each observer to its ObserverWrapper and doubles as
                // the lock in addListenerOn and removeListener.
                state = HashMap<Any?, Any?>()
            }
            19 -> {
                target = ReentrantLock()
                state = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 20 pairs a layout source in target with a layout target in state.
     */
    constructor(source: LayoutSource?, layoutTarget: LayoutTarget?) {
        kind = 20
        target = source
        state = layoutTarget
        val box = ValueBox()
        BoxWrapper(box)
    }

    /**
     * Kind 18 holds the camera id for log messages and an insertion-ordered map from use-case name
     * to entry.
     */
    constructor(cameraId: String?) {
        kind = 18
        state = LinkedHashMap<String, Any?>()
        target = cameraId
    }

    constructor(reader: WrappedReader?) {
        kind = 12
        target = reader
    }

    /**
     * The AtomicBoolean starts false, meaning the extension constructor has not yet been found
     * missing.
     */
    constructor(loader: ConstructorLoader?) {
        kind = 22
        target = loader
        state = AtomicBoolean(false)
    }

    /**
     * Status 0 posts the typeface to the listener through the callback executor; any other status
     * posts a FailureRunnable carrying that status, so the listener always hears back on the
     * executor and never on this thread.
     */
    fun onFontResult(result: TypefaceResultData) {
        val status = result.status
        val executor = state as CallbackExecutor
        val callback = target as FontRequestListener?
        if (status == 0) {
            executor.execute(MultiRunnable(1, callback, result.typeface))
        } else {
            executor.execute(FailureRunnable(status, 0, callback))
        }
    }

    /**
     * target and state are parallel arrays: the first index whose track type matches picks the
     * sample buffer at the same index. For example, with types [1, 2], type 2 returns the buffer
     * at index 1.
     */
    fun findTrackOutput(type: Int): TrackSink {
        val types = target as IntArray
        for (i in types.indices) {
            if (type == types[i]) {
                return (state as Array<SampleBuffer>)[i]
            }
        }

        LogUtil.warn("BaseMediaChunkOutput", "Unmatched track of type: $type")
        // Samples of unmatched tracks are discarded.
        return DiscardingSink()
    }

    /**
     * Kind 3 sends reports once settings arrive, kind 4 deletes or sends cached reports depending
     * on the Boolean result, and every other kind fetches, caches and publishes settings JSON.
     */
    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun then(result: Any?): ResultTask<Any?> {
        when (kind) {
            3 -> {
                val task: ResultTask<*>
                // A null settings result is not an error here: a warning is logged and an
                // already-completed null task is returned, so the chain still continues.
                if ((result as SettingsData?) == null) {
                    Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
                    task = TaskUtils.forValue<Any?>(null)
                } else {
                    val request = state as CrashSendRequest
                    val sending = ReportController.startSending(request.controller)
                    val controller = request.controller
                    val reportHub = controller.reportHub
                    val mainWorker = controller.workers.mainWorker
                    // Both tasks are combined so the returned task completes only after sending
                    // has started and the hub's send finishes; the session id from target is
                    // passed only when the request asks for session sending.
                    task = TaskUtils.whenAll(
                        Arrays.asList(sending, reportHub.sendReports(if (request.sendSession) target as String? else null, mainWorker))
                    )
                }
                return task as ResultTask<Any?>
            }
            4 -> {
                val sendReports = result as Boolean
                val controller = state as ReportController
                // On false, report files matching the controller filter are removed, then the
                // pending, priority and native directories are emptied, and the unsent-handled
                // completion is signalled so waiters are released.
                if (!sendReports) {
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val filter = ReportController.reportFilter
                    for (file in ReportHub.asList((controller.fileStore.baseDir as File).listFiles(filter)) as List<File>) {
                        file.delete()
                    }
                    val fileStore = (controller.reportHub.persistence as ReportPersistence).fileStore
                    ReportPersistence.deleteAll(ReportHub.asList((fileStore.pendingDir as File).listFiles()))
                    ReportPersistence.deleteAll(ReportHub.asList((fileStore.priorityDir as File).listFiles()))
                    ReportPersistence.deleteAll(ReportHub.asList((fileStore.nativeDir as File).listFiles()))
                    controller.unsentHandled.trySet(null)
                    return TaskUtils.forValue<Any?>(null) as ResultTask<Any?>
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val gate: CollectionGate = controller.collectionGate
                    if (!sendReports) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    (gate.tokenSource as Completion).trySet(null)
                    val mainWorker = controller.workers.mainWorker
                    val next = CacheJob(2, this)
                    return (target as ResultTask<Any?>).thenOnSuccess(mainWorker, next) as ResultTask<Any?>
                }
            }
            else -> {
                // Blocks the calling thread until the IO worker returns the JSON, so interrupt or
                // execution failures propagate as declared exceptions; a null result skips caching
                // and publishing.
                val settingsJson = (target as WorkerSet).ioWorker.executor.submit(CallableJob(1, this)).get() as JSONObject?
                if (settingsJson != null) {
                    val loader = state as SettingsLoader
                    val settings = (loader.parser as SettingsParser).parse(settingsJson)
                    val expiresAt = settings.expiresAtMillis
                    val cache = loader.cache as CacheJob
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                    }
                    var writer: FileWriter? = null
                    try {
                        // expires_at is added to the JSON before it is written, so the cache file
                        // carries the expiry computed by the parser.
                        settingsJson.put("expires_at", expiresAt)
                        writer = FileWriter(cache.file as File)
                        writer.write(settingsJson.toString())
                        writer.flush()
                    } catch (e: Exception) {
                        Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                    } finally {
                        IoHelpers.closeQuietly(writer, "Failed to close settings writer.")
                    }
                    SettingsLoader.logSettings(settingsJson, "Loaded settings: ")
                    val instanceId = (loader.request as SettingsRequest).instanceId
                    val editor = (loader.context as Context)
                        .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
                    editor.putString("existing_instance_identifier", instanceId)
                    editor.apply()
                    (loader.settingsRef as AtomicReference<Any?>).set(settings)
                    ((loader.pendingSettings as AtomicReference<*>).get() as Completion).trySet(settings)
                }
                return TaskUtils.forValue<Any?>(null) as ResultTask<Any?>
            }
        }
    }

    /**
     * Replaces an existing entry with fresh setup data while keeping its attached and active
     * flags, so updating never changes whether a use case is attached.
     */
    fun updateUseCase(name: String?, setup: SessionSetup?, settings: UseCaseSettings?, streamSettings: StreamSettings?, surfaces: List<*>?) {
        // No op if no use case exist.
        val map = this.state as LinkedHashMap<String?, UseCaseEntry>
        if (!map.containsKey(name)) {
            return
        }
        val entry = UseCaseEntry(setup, settings, streamSettings, surfaces)
        val old = map[name]!!
        entry.attached = old.attached
        entry.active = old.active
        map[name] = entry
    }

    override fun getFuture(): FutureValue<Any?> {
        // Wraps a kind 8 job around this handler, so the returned future is driven by the kind 8
        // branches of onSuccess and onFailure.
        return Checks.futureFrom(ResolverJob(8, this))
    }

    /**
     * Kind 12 delegates the reader calls to the wrapped reader; the acquire methods route frames
     * through wrapImage so pending tags can be attached.
     */
    override fun acquireLatestImage(): FrameProxy? {
        return wrapImage((target as WrappedReader).acquireLatestImage())
    }

    /**
     * Kind 8 resolves the target with null, kind 9 reports the surface with result code 0, kind 11
     * ignores success, kind 13 moves the manager to its next request, and every other kind hands
     * the output to the surface processor.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            8 -> Checks.checkState(null, (target as Resolver).set(null))
            9 -> {
                val surfaceResult = SurfaceResult(0, state as Surface?)
                (target as ValueSink).accept(surfaceResult)
            }
            11 -> return
            13 -> (state as RequestCallbacks).manager.processNext()
            else -> {
                val output = result as SurfaceOutputHandle
                val processor = (state as SurfaceRequestHolder).processor as SurfaceProcessorImpl
                // Once the processor is released the output is closed at once; otherwise a
                // PairRunnable is submitted with a CloseTask as the fallback, so the output is
                // closed rather than leaked if the processor cannot run it.
                if (processor.released.get()) {
                    output.close()
                } else {
                    val task = PairRunnable(6, processor, output)
                    processor.runOrFail(task, CloseTask(17, output))
                }
            }
        }
    }

    override fun getImageFormat(): Int {
        return (target as WrappedReader).getImageFormat()
    }

    override fun close() {
        (target as WrappedReader).close()
    }

    override fun reset() {
        (target as WrappedReader).reset()
    }

    override fun addListener(listener: ImageListener?, executor: Executor?) {
        // Registers a forwarding listener built around this handler instead of the caller's
        // listener, so callbacks pass back through this wrapper.
        val forwarding = ForwardingListener(5, this, listener)
        (target as WrappedReader).addListener(forwarding, executor)
    }

    /**
     * On success with a bundle containing the messenger key, the request bundle in state is
     * re-sent through the client and its response unwrapped; in every other case the original task
     * object itself is returned as the result.
     */
    override fun afterTask(task: TaskResult<Any?>): Any? {
        val client = target as RpcClient
        var result: Any? = task
        if (task.isSuccessful()) {
            val bundle = task.getResult() as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                result = client.send(state as Bundle?).thenOnSuccess(InlineExecutor.INSTANCE, ResponseUnwrapper.INSTANCE)
            }
        }
        return result
    }

    override fun getMaxImages(): Int {
        return (target as WrappedReader).getMaxImages()
    }

    override fun getHeight(): Int {
        return (target as WrappedReader).height
    }

    override fun getSurface(): Surface? {
        return (target as WrappedReader).surface
    }

    override fun getWidth(): Int {
        return (target as WrappedReader).width
    }

    override fun acquireNextImage(): FrameProxy? {
        return wrapImage((target as WrappedReader).acquireNextImage())
    }

    /**
     * Any failure from the clipboard service, including a missing service, is rethrown as
     * HtmlClipboardException with the cause's message and text.
     */
    @Throws(HtmlClipboardException::class)
    fun copyHtmlToClipboard(html: String) {
        val context: Context = target as Context
        try {
            val manager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The HTML string is also passed as the plain-text alternative, so apps that cannot
            // read HTML still paste the raw markup.
            manager.setPrimaryClip(ClipData.newHtmlText("HTML", html, html))
        } catch (e: Exception) {
            throw HtmlClipboardException("COULD_NOT_COPY_HTML_TO_CLIPBOARD", "Unknown error while copying the HTML to the clipboard: " + e.message, e.toString())
        }
    }

    /**
     * Removing the wrapper and marking it inactive both happen under the map lock, and the
     * TaggedRunnable then finishes the removal on a background executor; an unknown observer does
     * nothing.
     */
    override fun removeListener(observer: StateObserver<in Any?>?) {
        synchronized(state as HashMap<*, *>) {
            val wrapper = (state as HashMap<Any?, Any?>).remove(observer) as ObserverWrapper?
            if (wrapper != null) {
                wrapper.active.set(false)
                ExecutorHub.background().execute(TaggedRunnable(21, this, wrapper))
            }
        }
    }

    /**
     * Decodes the bytes, writes them as a PNG into the cache directory and puts a FileProvider
     * content URI on the clipboard; every failure step is mapped to its own error code.
     */
    @Throws(HtmlClipboardException::class)
    fun copyImageToClipboard(imageBytes: ByteArray) {
        val context: Context = target as Context

        val bitmap: Bitmap = try {
            // The byte-array overload of ImageDecoder.createSource is used only from Android S on;
            // older versions use BitmapFactory, whose null result is turned into an IOException so
            // both paths report INVALID_IMAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val source = ImageDecoder.createSource(imageBytes)
                ImageDecoder.decodeBitmap(source)
            } else {
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: throw IOException("Image could not be decoded using the `BitmapFactory.decodeByteArray`.")
            }
        } catch (e: IOException) {
            throw HtmlClipboardException("INVALID_IMAGE", "The provided image bytes are invalid, image could not be decoded: " + e.message, e.toString())
        }

        // Save the image in a temporary file, that way it can be copied to the clipboard in the form of an content URI
        val file = File(context.cacheDir, "temp_clipboard_image.png")

        try {
            // PNG is lossless, so the quality value of 100 has no effect. A
            // COULD_NOT_COMPRESS_IMAGE thrown here is caught by the outer catch and reported as
            // COULD_NOT_SAVE_TEMP_FILE.
            FileOutputStream(file).use { out ->
                val result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                if (!result) {
                    throw HtmlClipboardException("COULD_NOT_COMPRESS_IMAGE", "Unknown error while compressing the image", null)
                }
            }
        } catch (e: Exception) {
            throw HtmlClipboardException("COULD_NOT_SAVE_TEMP_FILE", "Unknown error while compressing and saving the temporary image file: " + e.message, e.toString())
        }

        if (!file.exists()) {
            throw HtmlClipboardException("TEMP_FILE_NOT_FOUND", "Recently created temporary file for copying the image to the clipboard is missing.", null)
        }

        // The authority must match the provider declared in the app manifest; FileProvider throws
        // IllegalArgumentException when no provider with this authority covers the file.
        val authority = context.packageName + ".fileprovider"

        // Share the file through a `FileProvider` URI
        // For this to work it is necessary to configure the `AndroidManifest.xml` file, to register the provider
        val fileProviderUri = try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (e: IllegalArgumentException) {
            throw HtmlClipboardException("ANDROID_MANIFEST_NOT_CONFIGURED", "You need to configure your AndroidManifest.xml file to register the provider with the meta-data with authority $authority", e.toString())
        }

        try {
            val manager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setPrimaryClip(ClipData.newUri(context.contentResolver, "Image", fileProviderUri))
        } catch (e: Exception) {
            throw HtmlClipboardException("COULD_NOT_COPY_IMAGE_TO_CLIPBOARD", "Unknown error while copying the image to the clipboard: " + e.message, e.toString())
        }
    }

    /**
     * Registering an observer again replaces its wrapper: the previous one is marked inactive
     * under the lock, and a SwapJob receives both the previous and the new wrapper on a background
     * executor.
     */
    override fun addListenerOn(executor: Executor?, observer: StateObserver<in Any?>?) {
        synchronized(state as HashMap<*, *>) {
            val previous = (state as HashMap<Any?, Any?>)[observer] as ObserverWrapper?
            if (previous != null) {
                previous.active.set(false)
            }

            val wrapper = ObserverWrapper(executor as SerialExecutor?, observer)
            (state as HashMap<Any?, Any?>)[observer] = wrapper

            ExecutorHub.background().execute(SwapJob(this, previous, wrapper, 1))
        }
    }

    /**
     * Creates an empty file named by target in the hub's base directory; an existing file is left
     * as is, and an IOException is only logged.
     */
    fun createMarkerFile() {
        val name = this.target as String

        try {
            val reportHub = this.state as ReportHub
            File(reportHub.baseDir as File?, name).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".plus(name), e)
        }
    }

    /**
     * Tags from the pending request in state go on at most one frame: state is cleared after every
     * wrap, so later frames get the empty tag set. Only the first tag value is used.
     */
    fun wrapImage(image: FrameProxy?): SettableFrame? {
        if (image == null) return null

        val tags: TagSet
        if ((this.state as PendingRequest?) == null) {
            tags = TagSet.EMPTY
        } else {
            val request = this.state as PendingRequest
            val pair = Pair(request.tagKey, request.tagValues[0])
            val map = ArrayMap<String, Any?>()
            map[pair.first as String] = pair.second
            tags = TagSet(map)
        }

        this.state = null

        // The wrapper keeps the frame's own width, height and timestamp, replacing only the tag
        // metadata.
        return SettableFrame(image, Size(image.width, image.height), InfoWrapper(FrameInfo(null, tags, image.imageInfo.getTimestamp())))
    }

    /**
     * Arrays of 1024 elements or fewer are returned unchanged. Otherwise the first strategy is
     * applied, and the fallback in state runs only if that result is still longer than 1024. For
     * example, 3000 frames trimmed to 900 are returned, but trimmed to 1500 they go on to the
     * fallback.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) return elements

        val strategies = this.target as Array<TrimStrategy>
        var trimmed = elements
        // Only the first strategy is tried before falling back.
        for (i in 0 until 1) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trimStackTrace(elements)
        }

        return if (trimmed.size > 1024) (this.state as FallbackStrategy).trimStackTrace(trimmed) else trimmed
    }

    /**
     * state holds the Flutter activity binding; when it is null, the exception names the plugin
     * class to point at the call order.
     */
    fun getActivityBinding(): ActivityPluginBinding {
        return this.state as ActivityPluginBinding?
            ?: throw IllegalStateException("The Flutter activity binding was not set. This indicates a bug in `" + ClipboardPlugin::class.simpleName + "`.")
    }

    /**
     * Collects the session setup of every attached entry in insertion order and logs their names
     * together with the camera id in target.
     */
    fun buildUseCaseState(): ConfigCollector {
        val ret = ConfigCollector()
        val attachedUseCasesNames = ArrayList<String>()
        for ((key, value) in (this.state as LinkedHashMap<String, UseCaseEntry>)) {
            if (value.attached) {
                ret.add(value.sessionSetup)
                attachedUseCasesNames.add(key)
            }
        }
        CameraLog.debug("UseCaseAttachState", "All use case: " + attachedUseCasesNames + " for camera: " + (target as String?))
        return ret
    }

    /**
     * Returns a read-only snapshot of the attached setups; entries that are present but not
     * attached are skipped.
     */
    fun getAttachedUseCases(): MutableCollection<SessionSetup?> {
        val attached: MutableList<SessionSetup?> = ArrayList()
        for (entry in (this.state as LinkedHashMap<String, UseCaseEntry>)) {
            if (entry.value.attached) {
                attached.add(entry.value.sessionSetup)
            }
        }
        return Collections.unmodifiableCollection(attached)
    }

    /**
     * Despite the method name, it gathers the settings objects of attached entries, not their
     * names, as a read-only list.
     */
    fun getAttachedUseCaseNames(): MutableCollection<UseCaseSettings?> {
        val attached = ArrayList<UseCaseSettings?>()
        for (entry in (this.state as LinkedHashMap<String, UseCaseEntry>)) {
            if (entry.value.attached) {
                attached.add(entry.value.settings)
            }
        }
        return Collections.unmodifiableCollection(attached)
    }

    /**
     * Copies the map values while holding the target monitor, so callers iterate a snapshot; equal
     * values collapse into one entry of the set.
     */
    fun copyValues(): LinkedHashSet<Any?> {
        synchronized(this.target!!) { return LinkedHashSet((this.state as LinkedHashMap<*, *>).values) }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 7 prints the file and the option set, with the other output fields shown as
            // fixed nulls; kind 14 prints the lower and upper insets; other kinds use the default
            // object string.
            7 -> "OutputFileOptions{mFile=" + (target as File?) +
                ", mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata=" +
                (state as OptionSet?) + "}"
            14 -> "Bounds{lower=" + (target as EdgeInsets?) + " upper=" + (state as EdgeInsets?) + "}"
            else -> super.toString()
        }
    }

    /**
     * Applies the system-bar and gesture insets to the view as padding and margins, selected by
     * the behaviour's flags; the base padding in state is added to the insets, and the insets are
     * returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: InsetsData): InsetsData {
        val padding = state as RelativePadding
        val start = padding.start
        val options = target as OptionSet
        val impl = insets.impl
        val systemBars = impl.getInsets(WindowInsets.Type.systemBars())
        val gestures = impl.getInsets(WindowInsets.Type.mandatorySystemGestures())
        val top = systemBars.top
        val behavior = options.behavior as BottomSheetBehavior<*>
        // The system-bar top inset is written to behavior.w on every pass, whatever the other
        // flags are.
        behavior.w = top
        val rtl = ViewUtil.isRtl(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val paddingBottomInsets = behavior.o
        // When behavior.o is set, the bottom padding becomes the base bottom plus the
        // gesture-inset bottom, and that inset is also written to behavior.v.
        if (paddingBottomInsets) {
            val insetBottom = impl.getGestureInsets().bottom
            behavior.v = insetBottom
            paddingBottom = padding.bottom + insetBottom
        }
        val end = padding.end
        val left = systemBars.left
        if (behavior.p) {
            // The logical start and end paddings are swapped for right-to-left layouts. For
            // example, in RTL with start 8, end 16 and a left inset of 24, the left padding
            // becomes 16 + 24 = 40.
            paddingLeft = (if (rtl) end else start) + left
        }
        val right = systemBars.right
        if (behavior.q) {
            paddingRight = (if (!rtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        if (behavior.s && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            changed = true
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            changed = true
        }
        if (behavior.u && layoutParams.topMargin != systemBars.top) {
            layoutParams.topMargin = systemBars.top
            changed = true
        }
        // Layout params are reassigned only if a margin actually changed, because assigning them
        // requests a new layout.
        if (changed) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val gestureInsets = options.gestureInsets
        if (gestureInsets) {
            behavior.m = gestures.bottom
        }
        // behavior.I() is called only when one of the bottom-related flags caused a value to be
        // written.
        if (paddingBottomInsets || gestureInsets) {
            behavior.I()
        }
        return insets
    }

    /**
     * Kind 8 cancels the state value on RequestCancelled and otherwise resolves the target with
     * null; kind 9 accepts only cancellation and reports result code 1; kind 11 drops the aborted
     * request; kind 13 reports a capture error; other kinds log the missing surface.
     */
    override fun onFailure(param1Throwable: Throwable?) {
        when (kind) {
            8 -> {
                if (param1Throwable is RequestCancelled) {
                    Checks.checkState(null, (state as CompletableValue).cancel(false))
                } else {
                    Checks.checkState(null, (target as Resolver).set(null))
                }
            }
            9 -> {
                val cancelled = param1Throwable is RequestCancelled
                Checks.checkState(
                    "Camera surface session should only fail with request cancellation. Instead failed due to:\n" + param1Throwable,
                    cancelled
                )
                val surfaceResult = SurfaceResult(1, state as Surface?)
                (target as ValueSink).accept(surfaceResult)
            }
            11 -> {
                Threads.checkMainThread()
                val node = state as CaptureNodeState
                val current = node.currentRequest as PendingRequest?
                if ((this.target as PendingRequest?) === current) {
                    CameraLog.warn("CaptureNode", "request aborted, id=" + (node.currentRequest as PendingRequest).requestId)
                    val handle = node.requestHandle as MultiHandler?
                    if (handle != null) {
                        // Clearing the handle's state stops wrapImage from tagging later frames
                        // with the aborted request.
                        handle.state = null
                    }
                    node.currentRequest = null
                }
            }
            13 -> {
                val request = this.target as MultiHandler
                // Aborted requests are skipped entirely, including the processNext call, so only
                // live requests report errors and advance the queue.
                if (!(request.state as CaptureRequestState).aborted) {
                    val stageId = ((request.target as ArrayList<*>)[0] as StageInfo).getId()
                    val callbacks = state as RequestCallbacks
                    // A CaptureFailure is reported as is; any other throwable is wrapped in a
                    // CaptureFailure, so the error sink always receives a CaptureError keyed by
                    // the first stage id.
                    if (param1Throwable is CaptureFailure) {
                        val node = callbacks.node
                        val captureError = CaptureError(stageId, param1Throwable)
                        Threads.checkMainThread()
                        (node.input as NodeInput).errorSink.accept(captureError)
                    } else {
                        val node = callbacks.node
                        val failure = CaptureFailure("Failed to submit capture request", param1Throwable)
                        val captureError = CaptureError(stageId, failure)
                        Threads.checkMainThread()
                        (node.input as NodeInput).errorSink.accept(captureError)
                    }
                    callbacks.manager.processNext()
                }
            }
            else -> {
                val targets = (target as OutputSpec).targets
                // A cancellation when the target value is 2 is logged only at debug level; every
                // other failure is logged as an error along with the target's name.
                if (targets == 2 && param1Throwable is CancellationException) {
                    CameraLog.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    CameraLog.logFailure(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + CameraLog.targetName(targets),
                        param1Throwable
                    )
                }
            }
        }
    }

    /**
     * Returns null when there is no clip, the clip is empty or it has no text/html type; only the
     * first item is read, and an HTML clip without HTML text throws instead of returning null.
     */
    @Throws(HtmlClipboardException::class)
    fun readHtmlFromClipboard(): String? {
        val context: Context = target as Context
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboard.hasPrimaryClip() == true) {
            val clip = clipboard.primaryClip

            val itemCount = clip?.itemCount
            if (itemCount != null && itemCount != 0) {
                val clipDescription = clip?.description
                val htmlMimeType = "text/html"
                if (clipDescription?.hasMimeType(htmlMimeType) == true) {
                    val htmlText = clip?.getItemAt(0)?.htmlText
                    if (htmlText != null) {
                        return htmlText
                    }
                    throw HtmlClipboardException("HTML_TEXT_NULL", "Expected the HTML Text from the Clipboard to be not null", null)
                }
            }
        }

        return null
    }

    /**
     * Loads the extension constructor under the flag's lock and creates an extractor from it,
     * returning null once the class is known to be missing.
     */
    fun createExtractor(vararg args: Any?): ContainerExtractor? {
        val flag = this.state as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(flag) {
            if (!(this.state as AtomicBoolean).get()) {
                try {
                    (this.target as ConstructorLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    // The extension is not present; remember that and stop looking for it.
                    (this.state as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // Construction failures, including wrong argument types for the vararg list, become
            // IllegalStateException instead of a null result.
            return constructor.newInstance(*args) as ContainerExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Opens each camera id once, keeping catalog order, and stores it in the map under the target
     * monitor; an id already in the map is replaced.
     */
    @Throws(CameraInitFailure::class)
    fun addCameras(cameraList: CameraCatalog) {
        synchronized(target!!) {
            try {
                for (cameraId in LinkedHashSet<String>(cameraList.ids)) {
                    CameraLog.debug("CameraRepository", "Added camera: $cameraId")
                    (state as LinkedHashMap<String, Any?>)[cameraId] = cameraList.open(cameraId)
                }
            } catch (e: CameraLookupFailure) {
                throw CameraInitFailure(e)
            }
        }
    }

    /**
     * Unknown names report false rather than failing; otherwise the stored entry's attached flag
     * is returned.
     */
    fun isUseCaseAttached(name: String?): Boolean {
        val map = this.state as LinkedHashMap<String?, UseCaseEntry>
        if (!map.containsKey(name)) {
            return false
        }
        return map[name]!!.attached
    }
}
