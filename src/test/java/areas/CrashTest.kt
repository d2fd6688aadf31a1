/*
 * Drives the crash-report pipeline against a temporary directory, three single-thread executors
 * and the Robolectric log. ReportController sits on a FileStore and ReportHub rooted at D, with
 * two Workers on x[0] and x[1] and raw executor x[2]. Writes are queued on those executors, so
 * each test drains them with dr before reading files. Log lines are checked as "priority message",
 * where 2, 3 and 5 are Android's verbose, debug and warn levels.
 */
package areas

import app.dispatch.*
import app.plugin.MultiHandler as M
import camera.analysis.*
import core.*
import io.flutter.plugins.firebase.crashlytics.FlutterError as FE
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment.*
import org.robolectric.shadows.ShadowLog
import reports.*
import settings.*
import tasks.*
import workers.*
import java.io.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger as AI

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner::class)
class CrashTest {
    val D = java.nio.file.Files.createTempDirectory("c").toFile()
    val x = List(3) { Executors.newSingleThreadExecutor() }
    /**
     * Executors 0 and 1 back the two Workers, and executor 2 is passed to the set directly.
     */
    val w = WorkerSet(Worker(x[0]), Worker(x[1]), x[2])
    val c = ReportController(FileStore(D), ReportHub(D, ReportPersistence(FileStore(D))), w)

    /**
     * Level 2 (verbose) makes every Crashlytics log line visible to ShadowLog.
     */
    @Before fun f() = ShadowLog.setLoggable("FirebaseCrashlytics", 2)
    @After fun g() { x.forEach { it.shutdown() }; D.deleteRecursively() }

    /**
     * Loads settings from URL u for instance "inst-1", caching them in settings.json under D.
     */
    fun ld(u: String = "") = SettingsLoader(getApplication(), SettingsRequest(u, "inst-1"), settingsjson.SettingsParser(), store.CacheJob(1, File(D, "settings.json")))
    /**
     * Each single-thread executor is FIFO, so an empty task waited on here finishes only after all
     * earlier work. A repeated index also waits for work queued by that work.
     */
    fun dr(vararg i: Int) = i.forEach { x[it].submit {}.get() }
    fun log() = "${ShadowLog.getLogsForTag("FirebaseCrashlytics").map { "${it.type} ${it.msg}" }}"
    fun rd(f: String) = File(D, f).readText()
    /**
     * Creates each path under D, with parent directories, holding "{}".
     */
    fun mk(vararg p: String) = p.forEach { File(D, it).apply { parentFile!!.mkdirs(); writeText("{}") } }
    /**
     * Flattens the sorted entries of the given directories; "" lists D itself.
     */
    fun ls(vararg d: String) = d.flatMap { File(D, it).list()!!.sorted() }
    fun a(b: Boolean) = assertTrue(b)
    fun eq(x: Any?, y: Any?) = assertEquals(x, y)

    @Test fun session() {
        // Key 0 opens session s1. A non-fatal exception then records it as a .session file and a
        // pending report prefixed "s1_".
        DispatchTask(0, c, "s1").run(); c.handleException(ld(), Thread(), Exception(), false)
        eq("""{"sessionId":"s1","onDemand":false}""", rd("s1.session"))
        a(ReportController.reportFilter.accept(D, "s1.session") && ls("pending")[0].startsWith("s1_"))
    }

    @Test fun onDemand() {
        // Target 3 and state 1 reappear in the report keys as recorded 3 and dropped 1.
        val k = CrashCore(c); (k.onDemandCounter.target as AI).set(3); (k.onDemandCounter.state as AI).set(1)
        // This first report arrives before any settings provider exists. It is only logged as the
        // warning "settingsProvider not set", so the outbox ends with a single file.
        c.openSession("s1", false); c.putKey("k", "v"); DispatchTask(1, k, FE("x")).run()
        c.settingsProvider = ld().apply { pendingSettings.get().trySet(SettingsData(0)) }
        // Draining x[0] twice and then x[2] lets the report reach the outbox and the DataTransport
        // log line.
        DispatchTask(1, k, FE("boom")).run(); dr(0, 0, 2)
        val n = ls("outbox").single(); val j = org.json.JSONObject(rd("outbox/$n")); val p = "com.crashlytics.on-demand"
        eq("""${Thread.currentThread().name} true ${FE::class.java.name} boom {"k":"v","$p.recorded-exceptions":"3","$p.dropped-exceptions":"1"}""",
            listOf("thread", "onDemand", "exception", "message", "keys").joinToString(" ") { "${j[it]}" })
        a(ls("pending").isEmpty() && j.getJSONArray("frames").length() > 0 && "DataTransport: $n" in log() && "5 settingsProvider not set" in log())
    }

    @Test fun userId() {
        // Blocking x[2] keeps the user-data write queued, so the in-memory id can be seen marked
        // as unsaved first.
        val l = CountDownLatch(1); x[2].submit { l.await() }
        val k = CrashCore(c); DispatchTask(2, k, "  user-42 ").run(); val r = c.metadata.idRef
        // The id is trimmed of spaces before storing. The mark clears once the file is written.
        a(r.reference == "user-42" && r.isMarked); l.countDown(); dr(2)
        eq("""{"userId":"user-42"}false""", rd("user-data.json") + r.isMarked)
        // A 2000-character id is cut to 1024.
        DispatchTask(2, k, "u".repeat(2000)).run(); eq(1024, r.reference!!.length)
    }

    @Test fun finishReport() {
        val f = File(D, "r").apply { createNewFile() }
        // Key 0 with a null target completes a report task: success deletes the report file and
        // returns true, and an IOException returns false.
        fun run(v: Any) = MultiplexCallback(0, null).runTask(TaskImpl().apply { if (v is IOException) trySetException(v) else trySet(v) })
        eq("truefalsefalse", "${run(QueuedReport("r1", f))}${f.exists()}${run(IOException())}")
        eq("[3 Crashlytics report successfully enqueued to DataTransport: r1, 3 Deleted report file: $f, 5 Crashlytics report could not be enqueued to DataTransport]", log())
    }

    @Test fun sendAtCrash() {
        mk("pending/s1_a.json", "pending/s2_b.json"); c.metadata.idRef.set("u1", true)
        // Key 3 sends only session s1's pending reports at crash time. s2's report stays pending
        // while user data is persisted.
        val t = M(3, "s1", CrashSendRequest(c, true)).then(SettingsData(0)); dr(0, 2)
        eq("null[s1_a.json][s2_b.json]{\"userId\":\"u1\"}", "${t.getResult()}${ls("outbox")}${ls("pending")}${rd("user-data.json")}")
    }

    @Test fun deleteRefused() {
        mk("s1.session", "settings.json", "pending/s1_a.json", "priority/p.json", "native/d/x")
        // Refusing to send deletes the session file and all pending, priority and native contents
        // but keeps the directories and settings.json. The collection gate stays closed.
        val t = M(4, Completion().task, c).then(false)
        eq("[native, pending, priority, settings.json][]", "${ls("")}${ls("pending", "priority", "native")}")
        a(t.getResult() == null && c.unsentHandled.task.isSuccessful() && !c.collectionGate.tokenSource.task.isComplete() && "2 Deleting cached" in log())
    }

    @Test fun sendCached() {
        // Agreeing to send opens the collection gate at once, but the result waits on settings
        // completion s.
        mk("pending/s1_a.json", "priority/p.json"); val s = Completion(); val t = M(4, s.task, c).then(true)
        a(c.collectionGate.tokenSource.task.isSuccessful() && !t.isComplete() && "3 Sending cached" in log())
        // Once settings arrive, both reports move to the outbox and the task result is 2, the
        // number of reports sent.
        s.trySet(SettingsData(0)); dr(0, 0)
        eq("2true[p.json, s1_a.json][]", "${t.getResult()}${c.unsentHandled.task.isSuccessful()}${ls("outbox")}${ls("pending", "priority")}")
    }

    @Test fun settings() {
        File(D, "r").writeText("""{"cache_duration":60}"""); val l = ld("file:$D/r")
        // cache_duration 60 gives expires_at about 60000 ms after b; the range allows up to 10 s
        // of test delay.
        val b = System.currentTimeMillis(); val t = M(5, w, l).then(null); val e = l.settingsRef.get()!!.expiresAtMillis
        a(t.getResult() == null && e - b in 60000..69999 && "Loaded settings: {" in log() && l.settingsRef.get() === l.pendingSettings.get().task.getResult())
        eq("""{"cache_duration":60,"expires_at":$e}""", rd("settings.json"))
        eq("{existing_instance_identifier=inst-1}", "${getApplication().getSharedPreferences("com.google.firebase.crashlytics", 0).all}")
        // A missing settings file surfaces as an exception caused by FileNotFoundException.
        a(runCatching { M(5, w, ld("file:$D/n")).then(null) }.exceptionOrNull()!!.cause is FileNotFoundException)
    }

    @Test fun marker() {
        // A second createMarkerFile leaves the single empty marker in place.
        M(2, "crash_marker", c.reportHub).run { createMarkerFile(); createMarkerFile() }
        eq("[crash_marker]0", "${ls("")}${File(D, "crash_marker").length()}")
    }

    @Test fun trim() {
        val z = Array(1500) { StackTraceElement("C", "m$it", "F.kt", it) }
        fun mh(k: Int) = M(arrayOf<trimming.TrimStrategy>(object : trimming.TrimStrategy {
            override fun trimStackTrace(e: Array<StackTraceElement>) = e.copyOfRange(0, k)
        }))
        // A 1000-frame trace is returned as the same array without running the strategy. 1500
        // frames cut to 900 by the strategy are kept as is.
        val y = z.copyOfRange(0, 1000); assertSame(y, mh(9).trimStackTrace(y)); eq(z.take(900), mh(900).trimStackTrace(z).toList())
        // When the strategy leaves 1100 frames, the middle is dropped down to 1024: frames 0..511
        // and 588..1099 remain.
        eq(z.take(512) + z.slice(588..1099), mh(1100).trimStackTrace(z).toList())
    }

    @Test fun components() {
        val h = DispatchHandler(0); val d = object : components.DependencyContainer {}; val i = h.getComponents(d) as app.dispatch.InstallationId
        // Each call creates a new id whose 36-character fid differs from the last, with no auth
        // token.
        a(i.fid!!.length == 36 && i.authToken == null && i.fid != (h.getComponents(d) as app.dispatch.InstallationId).fid)
    }

    @Test fun installationId() {
        eq("FirebaseInstallationId(fid=fid-1, authToken=tok)", "${app.dispatch.InstallationId("fid-1", "tok")}")
    }

    @Test fun registrars() {
        val h = DispatchHandler(0)
        // Key 0 yields the primary registrar and key 1 the secondary one, as a new list on each
        // call.
        a(h.getRegistrars()[0] is PrimaryRegistrar && DispatchHandler(1).getRegistrars()[0] is registrars.SecondaryRegistrar && h.getRegistrars() !== h.getRegistrars())
    }

    @Test fun errorCodes() {
        // Key 15 maps any throwable to 403 and key 0 to -1.
        eq(listOf(403, -1), listOf(DispatchHandler(15), DispatchHandler(0)).map { it.errFromThrowable(errors.ErrorContext()) })
    }
}
