/* The README's start command, not a test: runs the app under Robolectric against StubServer as a phone
 * would (the clock runs, each activity the app asks for is started) and saves every screen it reaches
 * as a PNG under target/screens, with its activity and visible texts in target/screens/screens.txt. */
package com.prirodor.browservideo.iptv.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirodor.browservideo.iptv.SplashActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private val report = StringBuilder()
    private var screens = 0

    @Test
    fun launch() {
        // What the phone's manifest merger and process start would do: Robolectric starts no providers.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val server = StubServer().start()
        try {
            open("fresh install")
            open("second opening")
        } finally {
            server.stop()
            File(out, "screens.txt").writeText(report.toString())
            print(report)
        }
    }

    /** Opens the launcher activity, then follows every activity the app starts. */
    private fun open(opening: String) {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(app, SplashActivity::class.java)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            run(steps = 40) { false } // let its first answers arrive, then look at it
            save(opening, activity)
            run(steps = 120) { shadowOf(app).peekNextStartedActivity() != null }
            intent = shadowOf(app).nextStartedActivity
        }
    }

    /** Runs the clock 50 ms a step (with a little real time for the server's answers) until [until]. */
    private fun run(steps: Int, until: () -> Boolean) {
        repeat(steps) {
            if (until()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun save(opening: String, activity: Activity) {
        val root = activity.window.decorView
        val name = "%02d-%s.png".format(++screens, activity.javaClass.simpleName)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.append("$name [$opening] ${activity.javaClass.simpleName}: ${texts(root).joinToString(" | ")}\n")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace('\n', ' '))
        else -> emptyList()
    }
}
