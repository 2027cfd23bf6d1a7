package com.prirodor.browservideo.iptv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirodor.browservideo.iptv.stubs.StubServer
import com.prirodor.browservideo.iptv.utils.PrefsManager
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val appContext: Context get() = RuntimeEnvironment.getApplication()

fun prefs() = PrefsManager(appContext)

/** Lets the main looper run until [done] holds, while the stand-in server answers on its threads. */
fun waitFor(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
    // The deadline uses real time, not looper time. The server replies on its own threads, so the
    // sleep gives them time and idleFor then runs the main-thread work that their replies posted.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Fails with the label once the deadline passes, so a hang names what it waited for.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

inline fun <reified T : Activity> start(intent: Intent = Intent(appContext, T::class.java)): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/**
 * Each call takes one started intent off the queue, so two calls in a row see two launches in
 * order.
 */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The texts of the visible text views under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // isShown is false when any ancestor is hidden, so a hidden group's whole subtree is skipped.
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Every test runs the app as it is installed, against the stand-in server. */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startHost() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Each test gets a fresh server, and stopServer stops it after the test.
        server = StubServer().start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The server fills requests from its own threads, so the list is read under its monitor. The
     * result is a separate filtered list.
     */
    fun requested(prefix: String) = synchronized(server.requests) { server.requests.filter { it.startsWith(prefix) } }
}

/** The views of type [T] in this view's tree. */
inline fun <reified T : View> View.find(): List<T> = allViews(this).filterIsInstance<T>()

/**
 * The view itself comes first, then its children depth first. Unlike visibleTexts, hidden views
 * are included.
 */
fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
