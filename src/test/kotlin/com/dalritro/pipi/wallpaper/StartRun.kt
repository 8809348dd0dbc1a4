package com.dalritro.pipi.wallpaper

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import localserver.LocalApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Opens the app as a user does, under Robolectric: the application the manifest names, the activity of
 * the launcher intent, the consent dialog answered, then every activity the app's own code starts, in turn.
 * The app's server is the local stand-in (stubs/localserver).
 */
object StartDriver {

    /** The activities reached, in order; the last one is still open. */
    val reached = mutableListOf<Activity>()

    fun reset() {
        SPUtils.getInstance().clear()
        reached.clear()
        LocalApiServer.start()
    }

    /** Runs the main thread for [ms] of clock time (network answers arrive on real threads meanwhile). */
    fun run(ms: Long) = idleMovingTheClockUntil(ms) { false }

    /** Starts the launcher activity from the launcher intent and answers the consent dialog with [agree]. */
    fun launch(agree: Boolean, log: (String) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        // the storage permission the start asks for is granted (its name is elided in this code: "")
        shadowOf(app).grantPermissions("")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        open(intent, log)
        run(500)
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog() ?: error("no consent dialog")
        log("consent: " + (if (agree) "agree" else "refuse"))
        dialog.getButton(if (agree) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        follow(log)
        return reached.last()
    }

    /** Opens each activity the open one starts, until none is started for a few seconds. */
    private fun follow(log: (String) -> Unit) {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        var quiet = 0L
        while (quiet < 8_000) {
            run(200)
            val next = shadowApp.nextStartedActivity
            if (next == null) {
                quiet += 200
            } else {
                quiet = 0
                open(next, log)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, log: (String) -> Unit) {
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        reached += activity
        log("reached: " + cls.name)
    }

    /** The titles of the screen's tab bar (`R.id.tabLayout`). */
    fun tabTitles(activity: Activity): List<String> {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout) ?: return emptyList()
        return (0 until tabs.tabCount).map { i ->
            val tab = tabs.getTabAt(i)!!
            tab.customView?.let { v -> find(v, TextView::class.java).joinToString(" ") { it.text.toString() } }
                ?: tab.text?.toString() ?: ""
        }
    }

    /** Every text shown on screen, top to bottom. */
    fun shownTexts(activity: Activity): List<String> =
        find(activity.window.decorView, TextView::class.java)
            .filter { it.isShown && it.text.isNotBlank() }
            .map { it.text.toString() }

    private fun <T : View> find(view: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(view)) found += type.cast(view)!!
        if (view is ViewGroup) for (i in 0 until view.childCount) found += find(view.getChildAt(i), type)
        return found
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The README's start command runs this: `mvn -o -q test -Dtest=StartRun`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartRun {

    @Test
    fun run() {
        StartDriver.reset()
        println("application: " + RuntimeEnvironment.getApplication().javaClass.name)
        try {
            StartDriver.launch(agree = true) { println(it) }
            StartDriver.run(3_000)
        } catch (e: Throwable) {
            // the app's own code stopped the start: say where, and show the screen it stopped on
            println("stopped: $e at " + e.stackTrace.firstOrNull { it.className.startsWith("com.dalritro") || it.className.startsWith("unnamed") })
        }
        val screen = StartDriver.reached.last()
        println("screen: " + screen.javaClass.name)
        println("tabs: " + StartDriver.tabTitles(screen).joinToString(" | "))
        println("texts: " + StartDriver.shownTexts(screen).joinToString(" | "))
        val png = File("target/start-main-screen.png")
        StartDriver.screenshot(screen, png)
        println("screenshot: " + png.absolutePath)
    }
}
