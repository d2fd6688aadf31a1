/*
 * Robolectric tests that pin down the app's Android glue: clipboard HTML and image copy, font and
 * phone-hint callbacks, window-inset handling, menu and hover dispatch, binder calls, parcel
 * checks, collection factories and helper defaults. Each test builds one of the aliased classes
 * and then checks observable effects on the system clipboard, views, fragment managers, the main
 * looper or a recording Binder. Posted work waits on the paused main looper and only runs when
 * idle advances its clock, so checks between idle calls see the state before and after delivery.
 * JUnit creates a new instance for each test, so seen, m1, m2, mi, pop and the fragment managers
 * start fresh every time.
 */
package areas

import android.content.*
import android.graphics.*
import android.net.Uri
import android.os.*
import android.view.*
import android.view.WindowInsets.Type.*
import androidx.appcompat.widget.*
import androidx.fragment.app.*
import app.dispatch.MultiplexCallback as MC
import app.events.*
import app.plugin.MultiHandler as MH
import camera.analysis.DispatchHandler as DP
import clipboard.HtmlClipboardException as HE
import com.evmevo.app.AppHelpers as AH
import com.evmevo.app.Resources
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.internal.identity_credentials.zzb
import com.google.android.material.bottomsheet.BottomSheetBehavior as BS
import fonts.TypefaceResultData as TR
import graphics.EdgeInsets as EI
import insets.*
import layout.*
import n.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import wrapper.DelegateHolder as DH
import java.io.*
import java.util.*

@RunWith(RobolectricTestRunner::class)
class UiPlatformTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private val cm get() = ctx.getSystemService(ClipboardManager::class.java)!!
    private fun eq(a: Any?, b: Any?) = assertEquals(a, b)
    private fun ok(b: Boolean) = assertTrue(b)
    // Runs f and returns whatever it throws, or null when it completes, so a test can assert on an
    // exception inline.
    private fun th(f: () -> Any?): Throwable? = try { f(); null } catch (e: Throwable) { e }
    // Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only
    // what is already due.
    private fun idle(ms: Long = 0) = Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    private fun main() = Handler(Looper.getMainLooper())
    private val m1 = i_2()
    private val m2 = i_2()
    private val mi = j_2()
    // Built on first use from a Handler on the main looper, with entries for m1 and m2 in Y; the
    // hover tests watch its z handler for scheduled messages.
    private val pop by lazy { f_2(main()).apply { Y += e_2(m1); Y += e_2(m2) } }
    private val fm1 = FragmentManager()
    private val fm2 = FragmentManager()
    // Each call gives a new Toolbar whose menu host lists providers for fm1 and fm2, so any menu
    // that reaches them shows up in their prepared lists.
    private fun bar() = Toolbar().apply { I0.b += listOf(Z_2(fm1), Z_2(fm2)) }
    @Test fun html() {
        // Copying "<b>" is expected to leave a clip labelled HTML with the text/html type and the
        // same string as both text and htmlText, and to read back unchanged.
        val h = MH(ctx).apply { copyHtmlToClipboard("<b>") }
        val c = cm.primaryClip!!
        eq(listOf("HTML", true, "<b>", "<b>", "<b>"), c.description.run { listOf(label, hasMimeType("text/html")) } +
            c.getItemAt(0).run { listOf("$text", htmlText) } + h.readHtmlFromClipboard())
    }
    @Test fun image() {
        val o = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o)
        // The second copy runs over the cache file the first one wrote, and the checks apply to
        // the state after it.
        repeat(2) { MH(ctx).copyImageToClipboard(o.toByteArray()) }
        val c = cm.primaryClip!!
        val u = "${c.getItemAt(0).uri}"
        // The clip is expected to point at the cache file through the app's file provider URI.
        ok(File(ctx.cacheDir, "temp_clipboard_image.png").length() > 0 && c.description.label == "Image" &&
            u.startsWith("content://com.evmevo.app.fileprovider/") && u.endsWith("/temp_clipboard_image.png"))
    }
    @Test fun readHtml() {
        val h = MH(ctx)
        val r = mutableListOf(h.readHtmlFromClipboard())
        for (c in listOf(ClipData.newHtmlText("l", "p", "<i>"), ClipData.newPlainText("l", "t"))) { cm.setPrimaryClip(c); r += h.readHtmlFromClipboard() }
        // The description claims text/html but the item holds only plain text, so reading it is
        // expected to throw HTML_TEXT_NULL, after null (empty clipboard), "<i>" and null (plain
        // text) from the earlier reads.
        cm.setPrimaryClip(ClipData(ClipDescription("l", arrayOf("text/html")), ClipData.Item("t")))
        eq(listOf(null, "<i>", null, "HTML_TEXT_NULL"), r + (th { h.readHtmlFromClipboard() } as HE).code)
    }
    @Test fun binding() {
        val h = MH(ctx).apply { state = object : io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding {} }
        assertSame(h.state, h.getActivityBinding())
    }
    @Test fun font() {
        val got = mutableListOf<Any>()
        val l = object : fontrequest.FontRequestListener {
            override fun onTypefaceRetrieved(t: Typeface) { got += t }
            override fun onTypefaceRequestFailed(r: Int) { got += r }
        }
        val ex = threading.CallbackExecutor(main())
        // Results go through the executor's main-looper handler, so nothing arrives until idle
        // runs it; a null typeface is expected to report its code -3 through
        // onTypefaceRequestFailed.
        MH(0, l, ex).onFontResult(TR(Typeface.DEFAULT, 0)); ok(got.isEmpty())
        idle(); MH(0, l, ex).onFontResult(TR(null, -3)); idle()
        eq(listOf(Typeface.DEFAULT, -3), got)
    }
    @Test fun insets() {
        val wi = WindowInsets.Builder().setInsets(statusBars(), Insets.of(0, 50, 0, 0)).setInsets(navigationBars(), Insets.of(24, 0, 10, 30))
            .setInsets(systemGestures(), Insets.of(0, 0, 0, 48)).setInsets(mandatorySystemGestures(), Insets.of(0, 0, 0, 20)).build()
        var n = 0
        var r = 0
        // r feeds the layout direction (1 is View.LAYOUT_DIRECTION_RTL) and n counts
        // setLayoutParams calls.
        val v = object : View(ctx) { override fun getLayoutDirection() = r; override fun setLayoutParams(p: ViewGroup.LayoutParams?) { n++; super.setLayoutParams(p) } }
        fun go(on: Boolean) = BS<View>().apply {
            o = on; p = on; q = on; s = on; t = on; u = on; peekHeight = 100
            // n is reset before the test's own layoutParams assignment, so that assignment always
            // counts once and anything above 1 comes from onApplyInsets.
            n = 0; v.setPadding(1, 5, 2, 3); v.layoutParams = ViewGroup.MarginLayoutParams(0, 0)
            val d = InsetsData(InsetsImpl(wi))
            // The same insets are applied twice; the first call must return its argument, and the
            // second shows whether a repeat pass updates the layout params again.
            MH(0, options.OptionSet(this, on), RelativePadding(16, 8, 4)).run { assertSame(d, onApplyInsets(v, d)); onApplyInsets(v, d) }
        }.run { listOf(w, this.v, m, effectivePeekHeight, n) } + (v.layoutParams as ViewGroup.MarginLayoutParams)
            .run { listOf(leftMargin, rightMargin, topMargin, v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom) }
        // All flags on: w, v and m take the status top 50, the gesture bottom 48 and the mandatory
        // gesture bottom 20; peek 148 = 100 + max(48, 20); n = 2, so one update across both
        // passes; margins take navigation left 24, right 10 and status top 50; padding left 40 =
        // start 16 + 24, right 18 = end 8 + 10, and top keeps 5.
        eq(listOf(50, 48, 20, 148, 2, 24, 10, 50, 40, 5, 18, 52), go(true))
        // All flags off: only w is set, no params update follows the test's own (n = 1), margins
        // stay 0 and the padding keeps 1, 5, 2, 3.
        eq(listOf(50, 0, 0, 0, 1, 0, 0, 0, 1, 5, 2, 3), go(false))
        // In RTL, start and end swap sides: left 32 = end 8 + 24 and right 26 = start 16 + 10,
        // while top stays 5.
        r = 1; eq(listOf(32, 5, 26), go(true).subList(8, 11))
    }
    @Test fun bounds() = eq("Bounds{lower=EdgeInsets{left=0, top=0, right=0, bottom=0} upper=EdgeInsets{left=10, top=20, right=30, bottom=40}}",
        "${MH(14, EI(0, 0, 0, 0), EI(10, 20, 30, 40))}")
    @Test fun layout() {
        MH(LayoutSource(), LayoutTarget()).run { ok(kind == 20 && target is LayoutSource && state is LayoutTarget) }
    }
    @Test fun ime() {
        var calls = ""
        val src = object : ime.InputContentSource {
            // calls reaches three characters on the second permission request, which then throws
            // SecurityException.
            override fun requestPermission() { calls += "p"; if (calls.length > 2) throw SecurityException() }
            override fun unwrap(): Any? { calls += "u"; return Bundle() }
            override fun description() = ClipDescription("i", arrayOf("image/png"))
            override fun contentUri() = Uri.parse("content://x/1")
            override fun linkUri(): Uri? = null
        }
        val opts = Bundle().apply { putString("k", "v") }
        // Each run commits into a fresh ImeEditText and pairs the returned flag with the text the
        // view ends up holding.
        fun go(f: Int) = widget.ImeEditText(ctx).let { MC(0, it).commitContentFromIme(compat.ContentWrapper(src), f, opts) to "${it.text}" }
        val t = true to "content://x/1"
        // listOf evaluates in order, so calls is read as "pu" before the last go(1): flag 1
        // requests permission and unwraps, flag 0 does neither, and opts keeps only k; the last
        // go(1) hits the SecurityException and is expected to give false with empty text.
        eq(listOf(t, t, "pu", setOf("k"), false to ""), listOf(go(1), go(0), calls, opts.keySet(), go(1)))
    }
    @Test fun matchType() {
        val m = MC(0, arrayOf(android.widget.EditText::class.java))
        ok(m.run(widget.ImeEditText(ctx)) && !m.run(View(ctx)))
    }
    @Test fun phoneHint() {
        var got: Result<Any?>? = null
        MC(0, { r: Result<Any?> -> got = r }).onPhoneHintFailed(Exception("boom"))
        val m = "Failed to get phone number hint intent: boom"
        // The failure must reach the callback as a failed Result and be logged under
        // Pinput/SmartAuth with the same message.
        ok(got!!.exceptionOrNull()!!.message == m && org.robolectric.shadows.ShadowLog.getLogsForTag("Pinput/SmartAuth")[0].msg == m)
    }
    @Test fun focus() {
        // run is expected to be false before the view can take focus, and true once requestFocus
        // has given it focus.
        val v = View(ctx).apply { assertFalse(DP(0).run(this)); isFocusable = true; isFocusableInTouchMode = true }
        ok(v.requestFocus() && DP(0).run(v))
    }
    @Test fun collections() {
        // Each construct call must give a new empty container; length 2 is the "{}" or "[]" that
        // an empty map or collection prints.
        for (n in 18..26) ok("${DP(n).construct()}".length == 2 && DP(n).construct() !== DP(n).construct())
        eq("LinkedHashMap TreeMap ConcurrentHashMap ConcurrentSkipListMap ArrayList LinkedHashSet TreeSet ArrayDeque LinkedTreeMap",
            (18..26).joinToString(" ") { DP(it).construct().javaClass.simpleName })
    }
    @Test fun volume() {
        val got = mutableListOf<Any?>()
        val h = EventHandler(ButtonsHandler().apply {
            eventSink = object : io.flutter.plugin.common.EventChannel.EventSink {
                override fun success(e: Any?) { got += e }
                override fun error(c: String?, m: String?, d: Any?) {}
            }
        })
        // arg1 runs from 0 to 2 but only two events are expected, so one of those values sends
        // nothing; handling waits for idle.
        for (n in 0..2) h.sendMessage(Message.obtain(h, 0, n, 0))
        idle(); eq(listOf("VOLUME_DOWN", "VOLUME_UP"), got)
    }
    @Test fun hoverEnter() {
        val h = DH(4, pop)
        // The Integer token 9 matches in hasMessages because boxing reuses the cached Integers
        // from -128 to 127; f(m1, mi) is expected to drop that pending message and post one
        // tokened by m1.
        pop.z.postAtTime({}, 9, SystemClock.uptimeMillis() + 50); h.f(m1, mi)
        ok(!pop.z.hasMessages(0, 9) && pop.z.hasMessages(0, m1))
        // The posted action falls due at 200 ms: at 199 m2 is still open, and one more millisecond
        // closes it and performs mi on m1.
        idle(199); assertFalse(m2.closed)
        idle(1); ok(m2.closed && m1.performed === mi)
    }
    @Test fun hoverExit() {
        DH(4, pop).run { f(m1, mi); a(m1, mi) }
        // Calling a right after f is expected to cancel the pending action, so 200 ms later
        // nothing is queued and m2 stays open.
        idle(200); ok(!pop.z.hasMessages(0, m1) && !m2.closed)
    }
    @Test fun menuView() {
        DH(7, ActionMenuView().apply { v0 = DH(8, bar()) }).onMenuChanged(m1)
        eq(listOf(m1), fm1.prepared)
    }
    @Test fun menuProviders() {
        val t = bar()
        val p = OverflowPopup()
        val h = DH(8, t).apply { onMenuChanged(m1) }
        // Four calls cover no presenter, a presenter without a popup, a popup showing and a popup
        // dismissed; six entries across both managers mean not every state prepares both.
        t.c.u0 = ActionMenuPresenter(); h.onMenuChanged(m1)
        t.c.u0.q0 = p; p.show(); h.onMenuChanged(m1)
        p.dismiss(); h.onMenuChanged(m1)
        eq(List(6) { m1 }, fm1.prepared + fm2.prepared)
    }
    @Test fun providers() = eq(listOf(ctx, "com.evmevo.app"), listOf(DH(10, ctx).get(), DH(11, DH(10, ctx)).get()))
    @Test fun store() {
        val h = DH(2, dagger.internal.InstanceFactory.create(ctx))
        val s = h.get() as O0.e_2
        eq(File(ctx.filesDir, "datastore/store_0"), s.produceFile.invoke())
        // Each get is expected to build a new store whose corruption handler produces data with
        // f6.r_2.v.
        ok(s.handler.produceNewData === f6.r_2.v && s !== h.get())
    }
    private val seen = mutableListOf<Any?>()
    // Records each call's code, the a of the binder argument, an int and a string; the reply is
    // clean while seen holds at most four entries and carries IllegalStateException("busy") after
    // that, so the second call in a test fails.
    private val remote = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, f: Int) = true.also {
            data.enforceInterface("test.IService"); seen.addAll(listOf(code, (data.readStrongBinder() as j4.f_2).a, data.readInt(), data.readString()))
            reply!!.run { if (seen.size > 4) writeException(IllegalStateException("busy")) else writeNoException() }
        }
    }
    // Sends request "req-1" to remote through a client bound to descriptor test.IService; remote's
    // enforceInterface throws if the token differs.
    private fun call(src: Any) = DH(j4.c_2(), C3.i_2("req-1")).accept(j4.h_2(j4.r_2(remote, "test.IService")), src)
    @Test fun identity() {
        val src = TaskCompletionSource()
        // Expected in order: transaction code 3, the task source passed in, 1, and the request
        // string.
        call(src); eq(listOf(3, src, 1, "req-1"), seen)
    }
    @Test fun defaults() {
        val a = DH(1).value
        // Each DH(1) gives a new B0.g_2, the value for 3 prints false and the value for 15 is
        // null; applyIfEnabled is expected to add 5 (enabled) but not 6.
        ok(a is B0.g_2 && a !== DH(1).value && "${DH(3).value}" == "false" && DH(15).value == null)
        (DH(1).apply { applyIfEnabled(5, true); applyIfEnabled(6, false) }.value as B0.g_2).run { ok(contains(5) && !contains(6)) }
    }
    @Test fun ctors() {
        val r = C3.i_2("r")
        val s = object : X4.b0_2 {}
        // An X4.I_2 value is unwrapped through a to compare the wrapped source: kinds 5, 20 and 0
        // are expected, with r, s and the UUID as values.
        eq(listOf(5, r, 20, s, 0, UUID(1, 2)), listOf(DH(j4.c_2(), r), DH(s), DH(UUID(1, 2), 0, null)).flatMap { listOf(it.kind, (it.value as? X4.I_2)?.a ?: it.value) })
    }
    @Test fun autofill() {
        val t = mutableListOf(io.flutter.embedding.android.FlutterView(ctx).apply { AH.markImportantForAutofill(this) }.importantForAutofill)
        AH.setTextAutofillType(object : android.app.assist.AssistStructure.ViewNodeBuilder() { override fun setAutofillType(a: Int) { t += a } })
        // markImportantForAutofill must set IMPORTANT_FOR_AUTOFILL_YES and setTextAutofillType
        // must pass 1 to the builder; noOp adds nothing to t.
        AH.noOp(); eq(listOf(View.IMPORTANT_FOR_AUTOFILL_YES, 1), t)
    }
    @Test fun channels() {
        val nm = ctx.getSystemService(android.app.NotificationManager::class.java)!!
        val f = AH.createFcmFallbackChannel("Misc")
        eq(listOf("boot_reschedule", "Background Tasks", 1, "fcm_fallback_notification_channel", "Misc", 3, null),
            listOf(AH.createBootRescheduleChannel(), f).flatMap { listOf(it.id, it.name, it.importance) } + AH.getFcmFallbackChannel(nm))
        // The fallback channel lookup gives null until the channel is registered with the
        // NotificationManager, and an equal channel after.
        nm.createNotificationChannel(f); eq(f, AH.getFcmFallbackChannel(nm))
    }
    // Locale.LanguageRange lowercases the range and defaults the weight to 1.0.
    @Test fun language() = AH.languageRange("en-US").run { eq("en-us" to 1.0, range to weight) }
    @Test fun resIds() {
        // Reads every static int field of Resources' nested classes; the count 24 and the fixed
        // sum catch any id that is added, removed or renumbered.
        val all = Resources::class.java.declaredClasses.flatMap { c -> c.declaredFields.map { it.getInt(null).toLong() } }
        val id = Resources.xml.file_paths
        eq(listOf(24, 51156163757L, "file_paths", "xml"), listOf(all.size, all.sum()) + ctx.resources.run { listOf(getResourceEntryName(id), getResourceTypeName(id)) })
    }
    @Test fun parcel() {
        val p = Parcel.obtain().apply { writeInt(42); writeInt(7); setDataPosition(0); readInt() }
        // After reading one of the two ints, 4 bytes remain and g0 must reject the parcel; after
        // the second read it passes.
        eq("Parcel data not fully consumed, unread size: 4", (th { zzb.g0(p) } as BadParcelableException).message)
        p.readInt(); zzb.g0(p)
    }
    @Test fun binder() {
        val sub = object : zzb() { init { attachInterface(this, "test.IFoo") }; override fun U(parcel: Parcel, code: Int) = seen.add(code + parcel.readInt()) }
        val r = Parcel.obtain()
        // tok writes an interface token followed by the int 9; without tok the parcel is empty.
        fun go(c: Int, tok: String? = null) = sub.onTransact(c, Parcel.obtain().apply { tok?.let { writeInterfaceToken(it); writeInt(9) }; setDataPosition(0) }, r, 0)
        // Code 5 with the right token reaches U as 5 + 9 = 14, INTERFACE_TRANSACTION writes the
        // descriptor to r, 16777217 with an empty parcel reaches U as 16777217 + 0, and a wrong
        // token throws SecurityException.
        ok(go(5, "test.IFoo") && go(IBinder.INTERFACE_TRANSACTION) && go(16777217) && th { go(5, "other.IFoo") } is SecurityException)
        r.setDataPosition(0)
        // r is rewound so the descriptor written during the INTERFACE_TRANSACTION call is read
        // back first.
        eq(listOf("test.IFoo", 14, 16777217, true), listOf(r.readString()) + seen + (sub.asBinder() === sub))
    }
    @Test fun mistakes() {
        // With no state set, getActivityBinding is expected to fail with a message ending in the
        // ClipboardPlugin note.
        ok(th { MH(ctx).getActivityBinding() }!!.message!!.endsWith("bug in `ClipboardPlugin`."))
        // The first call leaves four entries in seen; the second pushes it past four, so remote
        // replies busy and the call throws.
        call(TaskCompletionSource()); eq("busy", th { call(TaskCompletionSource()) }?.message)
        // A menu that is not in pop's list must schedule nothing.
        DH(4, pop).f(i_2(), mi); ok(!pop.z.hasMessages(0))
        // The wrapper reports an unknown package and returns no system services: copying HTML is
        // expected to give COULD_NOT_COPY_HTML_TO_CLIPBOARD and copying an image
        // ANDROID_MANIFEST_NOT_CONFIGURED.
        val w = object : ContextWrapper(ctx) { override fun getPackageName() = "com.example.none"; override fun getSystemService(n: String): Any? = null }
        eq(listOf("COULD_NOT_COPY_HTML_TO_CLIPBOARD", "ANDROID_MANIFEST_NOT_CONFIGURED"),
            listOf({ MH(w).copyHtmlToClipboard("") }, { MH(w).copyImageToClipboard(ByteArray(1)) }).map { (th(it) as HE).code })
    }
}
