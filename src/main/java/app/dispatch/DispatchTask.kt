/*
 * Runs one of many unrelated deferred actions as a Runnable. The action is chosen by the integer
 * kind and applied to the untyped target and argument, which each branch casts to the types it
 * expects. A caller builds an instance and posts it to a thread or executor. The branches cover
 * crash-report keys and user ids, audio pipeline feeding, camera capture results, photo color
 * post-processing with an optional location lookup, a recording loop, future bridging, stream
 * events and session bookkeeping. Capture branches chain by posting new instances with kinds 16
 * and 17 to the capture target's executor.
 */
package app.dispatch

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.media.MediaFormat
import android.net.Uri
import android.os.WorkSource
import android.util.Log

import apicall.CallBuilder

import async.Incomplete
import async.SuspendedCall

import audio.Chunk
import audio.Encoder
import audio.Pipeline

import audiocapture.AudioReader
import audiocapture.RecordState

import callbacks.ChangeSource
import callbacks.TaskRunner

import calls.CallRunner

import camera.CameraSource
import camera.CaptureException
import camera.CaptureHandler
import camera.FrameConsumer
import camera.FrameInfo
import camera.ImageFrame
import camera.Releasable

import camerabase.ChangeObserver
import camerabase.FutureWrapper
import camerabase.ObserverWrapper
import camerabase.ResultSink
import camerabase.Snapshot
import camerabase.SurfaceHandle

import cameraplugin.CameraController
import cameraplugin.SaveCallback

import cancel.CancelToken

import capture.CaptureCallback
import capture.CaptureQueue
import capture.CaptureRequest
import capture.CaptureTarget
import capture.DeliverTask

import checks.StateChecks

import compat.Permissions

import events.BytesStreamHandler
import events.StateStreamHandler

import exif.ExifData

import function.ValueSink

import futures.PendingResult
import futures.ResultFuture

import app.plugin.MultiHandler as Holder

import io.flutter.plugins.firebase.crashlytics.FlutterError

import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

import listeners.ResultForwarder

import location.LocationClient

import locationrequest.LocationQuery
import locationrequest.Priorities

import logging.Logs

import message.Message

import metadata.Metadata

import output.SaveResult

import receiver.Receiver

import recorder.RecordingThread

import session.Entry
import session.Session
import session.SessionManager
import session.SessionOwner

import taskapi.DirectExecutors
import taskapi.PendingTask
import taskapi.TaskSource

import text.Strings

import validation.ArgumentChecks

import work.Workers

/**
 * The only state is the three constructor values. A mismatched cast throws ClassCastException when
 * run executes, not when the task is built, so every caller must pair kind with the target and
 * argument types that kind's branch expects.
 */
class DispatchTask(val kind: Int, val target: Any, val argument: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch stands alone and ends or returns without falling into another; a return
        // inside a branch ends run.
        when (kind) {
            0 -> {
                // Kind 0 opens the controller's session named by the argument, forwarding the
                // false flag unchanged.
                val controller : CrashController = target as CrashController
                val sessionId : String = argument as String
                controller.openSession(sessionId, false)
            }
            1 -> {
                // Kind 1 records the two on-demand counters as string keys before handing the
                // error over. The holder's target counts recorded exceptions and its state counts
                // dropped ones, read once at this moment; counters holding 3 and 1 give the keys
                // "3" and "1".
                val core : CrashCore = target as CrashCore
                val controller : CrashController = core.controller
                val counter : Holder = core.onDemandCounter
                controller.putKey("com.crashlytics.on-demand.recorded-exceptions",
                    Integer.toString((counter.target as AtomicInteger).get()))
                controller.putKey("com.crashlytics.on-demand.dropped-exceptions",
                    Integer.toString((counter.state as AtomicInteger).get()))
                val settings = controller.settingsProvider
                // Without a settings provider the error is only logged and not handled, though
                // both keys above are written in either case.
                if (settings == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    // The thread running this task is passed as the handling thread, with the true
                    // flag forwarded as is.
                    controller.handleException(settings, Thread.currentThread(), argument as FlutterError, true)
                }
            }
            2 -> {
                // Kind 2 sets the user id on the controller's metadata and queues background work
                // only when the stored id actually changes.
                val core : CrashCore = target as CrashCore
                val userId : String = argument as String
                val metadata : Metadata = core.controller.metadata
                // Strings.limit may return null, and null is compared and stored like any other
                // value.
                val sanitized : String? = Strings.limit(1024, userId)
                val reference = metadata.idRef as AtomicMarkableReference<Any?>
                // The compare and the set run under the reference's own lock, so concurrent kind 2
                // tasks on the same metadata see and replace the value one at a time.
                synchronized(reference) {
                    val current = reference.reference as String?
                    val same : Boolean = if (sanitized == null) current == null else sanitized == current
                    // An unchanged id returns before anything is queued, so setting the same id
                    // twice submits the background task only once.
                    if (same) {
                        return
                    }
                    // The new value is stored with its mark set to true; the background TaskRunner
                    // is submitted after the lock is released.
                    reference.set(sanitized, true)
                }
                (metadata.worker as Workers).background.submit(TaskRunner(6, metadata))
            }
            3 -> {
                // Kind 3 adds the chunk to the pipeline queue unless the pipeline is closed, in
                // which case the chunk is dropped. Draining starts only when position is zero or
                // above, so with a negative position chunks wait for a later drain.
                val pipeline : Pipeline = target as Pipeline
                if (!pipeline.closed) {
                    pipeline.queue.add(argument as Chunk)
                    if (pipeline.position >= 0) pipeline.drain()
                }
            }
            4 -> {
                // Kind 4 replaces the pipeline's semaphore, which may be set to null, then drains
                // under the same position check as kind 3.
                val pipeline : Pipeline = target as Pipeline
                pipeline.semaphore = argument as Semaphore?
                if (pipeline.position >= 0) pipeline.drain()
            }
            5 -> {
                // Kinds 5 and 7 hand the source to the observer's onChanged and differ only in the
                // source type they cast to.
                val source : ChangeSource = target as ChangeSource
                val observer : ChangeObserver = argument as ChangeObserver
                observer.onChanged(source)
            }
            6 -> {
                // Kind 6 releases the first object and then the second if one was given; if the
                // first release throws, the second is not reached.
                val first : Releasable = target as Releasable
                val second : Releasable? = argument as Releasable?
                first.release()
                second?.release()
            }
            7 -> {
                val source : CameraSource = target as CameraSource
                val observer : ChangeObserver = argument as ChangeObserver
                observer.onChanged(source)
            }
            8 -> {
                // Kind 8 passes the frame information straight to the consumer.
                val consumer : FrameConsumer = target as FrameConsumer
                val frame : FrameInfo = argument as FrameInfo
                consumer.consume(frame)
            }
            9 -> {
                // Kind 9 hands the argument to the sink as is, including null.
                val sink : ValueSink<Any?> = target as ValueSink<Any?>
                sink.accept(argument)
            }
            10 -> {
                // Kind 10 delivers the message to the receiver on whatever thread runs this task.
                val receiver : Receiver = target as Receiver
                val message : Message = argument as Message
                receiver.receive(message)
            }
            11 -> {
                // Kinds 11 to 14 react to events for one capture request and must run on the main
                // thread, which checkMainThread enforces. An aborted request ignores the error.
                // Otherwise the capture future must already be done, or StateChecks.require fails
                // with the quoted message. Then the request is finished and the error is posted as
                // kind 17 on the target's executor.
                val request : CaptureRequest = (target as CaptureCallback).request
                androidx.camera.core.impl.utils.Threads.checkMainThread()
                if (!request.aborted) {
                    StateChecks.require("onImageCaptured() must be called before onFinalResult()",
                        request.capture.future.isDone)
                    request.finish()
                    val error : CaptureException = argument as CaptureException
                    androidx.camera.core.impl.utils.Threads.checkMainThread()
                    val captureTarget : CaptureTarget = request.target
                    captureTarget.executor.execute(DispatchTask(17, captureTarget, error))
                }
            }
            12 -> {
                // Kind 12 receives the captured image. For an aborted request the image is closed
                // here, since it is not passed on; otherwise it goes to a DeliverTask with mode 0
                // after the same future check and finish as kind 11.
                val request : CaptureRequest = (target as CaptureCallback).request
                androidx.camera.core.impl.utils.Threads.checkMainThread()
                val aborted : Boolean = request.aborted
                val image : AutoCloseable = argument as ImageFrame
                if (aborted) {
                    image.close()
                } else {
                    StateChecks.require("onImageCaptured() must be called before onFinalResult()",
                        request.capture.future.isDone)
                    request.finish()
                    val captureTarget : CaptureTarget = request.target
                    captureTarget.executor.execute(DeliverTask(captureTarget, image, 0))
                }
            }
            13 -> {
                // Kind 13 handles a saved file result with the same abort check, future check and
                // finish, then posts the result as kind 16 on the target's executor.
                val request : CaptureRequest = (target as CaptureCallback).request
                androidx.camera.core.impl.utils.Threads.checkMainThread()
                if (!request.aborted) {
                    StateChecks.require("onImageCaptured() must be called before onFinalResult()",
                        request.capture.future.isDone)
                    request.finish()
                    val captureTarget : CaptureTarget = request.target
                    val result : SaveResult = argument as SaveResult
                    captureTarget.executor.execute(DispatchTask(16, captureTarget, result))
                }
            }
            14 -> {
                // Kind 14 forwards the bitmap as a DeliverTask with mode 1, skipping both the
                // capture-future check and finish.
                val request : CaptureRequest = (target as CaptureCallback).request
                androidx.camera.core.impl.utils.Threads.checkMainThread()
                if (!request.aborted) {
                    val captureTarget : CaptureTarget = request.target
                    val bitmap : Bitmap = argument as Bitmap
                    captureTarget.executor.execute(DeliverTask(captureTarget, bitmap, 1))
                }
            }
            15 -> {
                // Kind 15 removes the request from the queue's request list.
                val queue : CaptureQueue = target as CaptureQueue
                val request : CaptureRequest = argument as CaptureRequest
                queue.requests.remove(request)
            }
            16 -> {
                // Kind 16 completes a saved photo. A null callback or a null result makes
                // requireNonNull throw NullPointerException before any work.
                val handler : CaptureHandler = Objects.requireNonNull((target as CaptureTarget).callback)
                val result : SaveResult = Objects.requireNonNull(argument as SaveResult)
                val controller : CameraController = handler.plugin as CameraController
                val matrix = controller.colorMatrix
                // Re-encode the saved photo through the configured color matrix
                if (matrix != null && controller.defaultMatrix != matrix) {
                    // The file is rewritten in place. The original is decoded, drawn through the
                    // matrix into a same-size ARGB_8888 bitmap and compressed back as JPEG at
                    // quality 100 over the same path.
                    val uri : Uri = result.uri as Uri
                    val path : String = uri.path!!
                    // EXIF data is read from the original before the file is overwritten, and it
                    // is saved back only after compress succeeds.
                    val exif = ExifData(path)
                    val bitmap : Bitmap = BitmapFactory.decodeFile(uri.path)
                    val filtered : Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height,
                        Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(filtered)
                    val paint = Paint()
                    // The matrix entries may be any Number and are narrowed to Float;
                    // ColorMatrixColorFilter takes a 4x5 matrix given as 20 values.
                    val values : List<Float> = controller.colorMatrix!!.map { (it as Number).toDouble().toFloat() }
                    paint.colorFilter = ColorMatrixColorFilter(values.toFloatArray())
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint)
                    try {
                        FileOutputStream(uri.path).use { stream ->
                            filtered.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        }
                        exif.save()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A photo that could not be rewritten is reported as a failed capture,
                        // to a continuation that is still incomplete.
                        val failed = handler.continuation as SuspendedCall<Boolean>
                        if (SuspendedCall.STATE.get(failed) is Incomplete) {
                            failed.resumeWith(Result.success(false))
                        }
                        return
                    }
                }
                // Without location, the continuation is resumed with true. With location,
                // SaveCallback receives a location or null together with the continuation.
                // Resuming only from an Incomplete state leaves a continuation completed elsewhere
                // untouched.
                val withLocation : Boolean = controller.options.withLocation
                val continuation = handler.continuation as SuspendedCall<Boolean>
                if (withLocation) {
                    val callback = SaveCallback(result, handler.holder as Holder, continuation)
                    if (withLocation) {
                        val activity : Activity? = controller.activity
                        // Only a granted permission takes the location path. Any other result, or
                        // location turned off, ends in callback.invoke(null).
                        if (Permissions.check(activity!!, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            // Priority 100 is validated before the query is built with it and an
                            // empty WorkSource.
                            val client : LocationClient = controller.fusedLocationClient
                            val token : CancelToken? = controller.cancelSource.token as CancelToken?
                            Priorities.validate(100)
                            val workSource = WorkSource(null)
                            val query = LocationQuery(10000L, 0, 100, Long.MAX_VALUE, false, 0, workSource, null)
                            // A token that is already canceled makes ArgumentChecks.require throw
                            // before the location call is made.
                            if (token != null) {
                                ArgumentChecks.require("cancellationToken may not be already canceled",
                                    !(token.task as PendingTask).isComplete())
                            }
                            // The call wraps the query and token in a CallRunner of kind 21, with
                            // a fixed method key.
                            val builder : CallBuilder = CallBuilder.create()
                            builder.runner = CallRunner(21, query, token)
                            builder.methodKey = 2415
                            var task : PendingTask = client.call(0, builder.build())
                            if (token != null) {
                                // Route the result through a task that follows the cancellation token
                                val taskSource = TaskSource(token)
                                val forwarder = ResultForwarder(taskSource)
                                task.addListener(DirectExecutors.DIRECT, forwarder)
                                task = taskSource.task
                            }
                            // The early return skips the fallback invoke(null) below, leaving the
                            // callback to the TaskListener of kind 18 registered here.
                            task.onComplete(TaskListener(18, callback))
                            return
                        }
                    }
                    callback.invoke(null)
                } else {
                    if (SuspendedCall.STATE.get(continuation) is Incomplete) {
                        continuation.resumeWith(Result.success(true))
                    }
                }
            }
            17 -> {
                // Kind 17 needs a callback on the target and otherwise throws
                // IllegalStateException. It logs the capture error and resumes the continuation
                // with false.
                val handler : CaptureHandler = (target as CaptureTarget).callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                val error : CaptureException = argument as CaptureException
                Log.e("G.q", "Error capturing picture", error)
                (handler.continuation as SuspendedCall<Boolean>).resumeWith(Result.success(false))
            }
            18 -> {
                // Kind 18 is the body of a recording thread. It creates the encoder and reader,
                // signals the start, then copies audio into the encoder while the recording stays
                // active.
                val recording : RecordingThread = target as RecordingThread
                val started : CountDownLatch = argument as CountDownLatch
                var reader : AudioReader? = null
                // The encoder is handed over for cleanup as soon as the factory has created it
                var encoder : Encoder? = null
                try {
                    // The encoder and format come from a single factory call. If creation throws,
                    // finish receives a null reader and a null encoder; if startRecording throws,
                    // it receives the reader and the created encoder.
                    val pair : Pair<*, *> = recording.encoderFactory().create(recording.config, recording)
                    val created : Encoder = pair.component1() as Encoder
                    encoder = created
                    val format : MediaFormat = pair.component2() as MediaFormat
                    val audioReader = AudioReader(recording.config, format)
                    reader = audioReader
                    audioReader.record.startRecording()
                    created.start()
                    recording.reader = audioReader
                    recording.notifyStarted()
                    // started is counted down here after a successful setup and again in finally,
                    // so a waiter is released even when setup throws. A countDown on a latch
                    // already at zero has no effect.
                    started.countDown()
                    while (recording.isActive()) {
                        // While a pause handle exists and paused is set, PAUSE is sent and the
                        // loop blocks on resumeSignal until a permit is released. If it is still
                        // paused afterward, PAUSE is sent again.
                        if (recording.pauseHandle != null && recording.paused.get()) {
                            recording.listener.stateSink.send(RecordState.PAUSE)
                            recording.resumeSignal.acquire()
                            continue
                        }
                        val bytes : ByteArray = audioReader.read()
                        // An empty read writes nothing and the loop polls again while the
                        // recording stays active.
                        if (bytes.size == 0) {
                            continue
                        }
                        created.write(bytes)
                    }
                } catch (e: Exception) {
                    // Any Exception is reported to the listener instead of being rethrown,
                    // including an InterruptedException from acquire.
                    recording.listener.onError(e)
                } finally {
                    started.countDown()
                    // The shared reader field is cleared before finish runs. finish then receives
                    // the local reader and encoder, either of which may be null.
                    recording.reader = null
                    recording.finish(reader, encoder)
                }
            }
            19 -> {
                // Kind 19 passes the wrapped future to the sink. An ExecutionException or
                // InterruptedException thrown by set is routed to fail, and any other exception
                // propagates out of run.
                val sink : ResultSink = argument as ResultSink
                val wrapper : FutureWrapper = target as FutureWrapper
                try {
                    sink.set(wrapper.source.future)
                } catch (e: ExecutionException) {
                    sink.fail(e)
                } catch (e: InterruptedException) {
                    sink.fail(e)
                }
            }
            20 -> {
                // Kind 20 blocks until the surface's termination future completes, then decrements
                // the shared active count and logs it with the total count. On failure the count
                // is not decremented; a warning with the trace argument is logged and an
                // IllegalArgumentException is thrown.
                val surface : SurfaceHandle = target as SurfaceHandle
                val trace : String = argument as String
                try {
                    surface.terminationFuture.get()
                    surface.log(SurfaceHandle.activeCount.decrementAndGet(), "Surface terminated",
                        SurfaceHandle.totalCount.get())
                } catch (e: Exception) {
                    Logs.warn("DeferrableSurface",
                        "Unexpected surface termination for " + surface + "\nStack Trace:\n" + trace)
                    // closed and useCount are read under the surface lock, so the message shows
                    // one consistent pair.
                    synchronized(surface.lock) {
                        val message : String = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface, surface.closed, surface.useCount)
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            21 -> {
                // Kind 21 detaches the observer wrapper from the MutableLiveData held in the
                // holder's target.
                val holder : Holder = target as Holder
                val observer : ObserverWrapper = argument as ObserverWrapper
                (holder.target as androidx.lifecycle.MutableLiveData).removeObserver(observer)
            }
            22 -> {
                val holder : Holder = target as Holder
                // Kind 22 completes pending with the current value. A LiveData with no snapshot
                // yet fails the result, while a snapshot holding null succeeds with null.
                val snapshot : Snapshot? = (holder.target as androidx.lifecycle.MutableLiveData).getValue() as Snapshot?
                val pending : PendingResult<Any?> = argument as PendingResult<Any?>
                if (snapshot == null) {
                    pending.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    pending.set(snapshot.value)
                }
            }
            23 -> {
                val wrapper : ObserverWrapper = target as ObserverWrapper
                // Updates reach the observer only while the wrapper's active flag is set, so a
                // wrapper deactivated before this task runs drops the snapshot.
                if (wrapper.active.get()) {
                    val snapshot : Snapshot = argument as Snapshot
                    wrapper.observer.onUpdate(snapshot.value)
                }
            }
            24 -> {
                val handler : BytesStreamHandler = target as BytesStreamHandler
                // With no sink attached the bytes are dropped; kind 25 likewise drops states,
                // sending only each RecordState's value.
                handler.sink?.success(argument as ByteArray)
            }
            25 -> {
                val handler : StateStreamHandler = target as StateStreamHandler
                handler.sink?.success((argument as RecordState).value)
            }
            26 -> {
                val handler : StateStreamHandler = target as StateStreamHandler
                val sink = handler.sink
                if (sink != null) {
                    val error : Exception = argument as Exception
                    // Kind 26 reports the error with code "-1" and the exception's message, which
                    // may be null, and passes the exception as details.
                    sink.error("-1", error.message, error)
                }
            }
            27 -> {
                // Kind 27 runs the entry's attach hook before making it current, so onChange
                // already sees the new entry.
                val session : Session = target as Session
                val entry : Entry = argument as Entry
                entry.onAttach.run()
                session.current = entry
                session.onChange.run()
            }
            28 -> {
                val manager : SessionManager = target as SessionManager
                val session : Session = argument as Session
                // Kind 28 moves the session from waiting to active under the manager lock. It
                // snapshots the previously active set first so each session active before it is
                // updated afterward; a session that was already active is updated twice.
                synchronized(manager) {
                    val previous = HashSet(manager.active)
                    manager.waiting.remove(session)
                    manager.active.add(session)
                    val entry = session.current
                    val handle = entry?.handle
                    // Drop the id mapping unless the entry's owner has already been released
                    if (entry == null || handle == null || !(handle.owner as SessionOwner).isReleased()) {
                        // If the entry is null, the id is null and nothing is removed. An entry
                        // with an id but no handle loses its byId mapping, while one whose owner
                        // reports isReleased keeps it.
                        if (session.current?.id() != null) {
                            (manager.byId as HashMap<Any?, Any?>).remove(session.current?.id())
                        }
                    }
                    manager.update(session)
                    for (other in previous) {
                        manager.update(other as Session)
                    }
                }
            }
            else -> {
                // Any other kind completes pending with null first, then cancels the future with
                // interruption allowed.
                val pending : PendingResult<Any?> = target as PendingResult<Any?>
                val future : ResultFuture<*> = argument as ResultFuture<*>
                pending.set(null)
                future.cancel(true)
            }
        }
    }
}
