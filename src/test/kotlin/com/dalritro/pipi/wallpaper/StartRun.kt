package com.dalritro.pipi.wallpaper

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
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

    /** Starts the launcher activity from the launcher intent and answers the consent dialog with [agree] (after [consent] has seen it). */
    fun launch(agree: Boolean, log: (String) -> Unit = {}, consent: (AlertDialog) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        // the storage permission the start asks for is granted (its name is elided in this code: "")
        shadowOf(app).grantPermissions("")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        open(intent, log)
        run(500)
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog() ?: error("no consent dialog")
        consent(dialog)
        log("consent: " + (if (agree) "agree" else "refuse"))
        tap(dialog.getButton(if (agree) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE))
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

    /** Touches the middle of [view] as a finger does: a down and an up, dispatched from its window's root. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        run(100)
    }

    /**
     * The controls (views that take a click) shown in [root]'s window that a user can't use: 0 px, outside the window
     * (where no scrolling parent can bring them in), or, inside it, covered where a touch lands by a view that takes it first.
     * With [within], only the controls in that part of the window (a dialog in it, say).
     */
    fun unusable(root: View, within: View = root): List<String> {
        val faults = mutableListOf<String>()
        fun name(v: View) = v.javaClass.simpleName + (if (v.id > 0) "@" + v.resources.getResourceEntryName(v.id) else "")
        fun check(v: View, scrolled: Boolean) {
            if (!v.isShown) return
            if (v.isClickable) {
                val at = IntArray(2).also { v.getLocationInWindow(it) }
                val inWindow = at[0] >= 0 && at[1] >= 0 && at[0] + v.width <= root.width && at[1] + v.height <= root.height
                when {
                    v.width == 0 || v.height == 0 -> faults += "${name(v)} is ${v.width}x${v.height} px"
                    !inWindow -> if (!scrolled) faults += "${name(v)} at ${at[0]},${at[1]} ${v.width}x${v.height} is off the ${root.width}x${root.height} window"
                    else -> touched(root, at[0] + v.width / 2, at[1] + v.height / 2)
                        ?.takeIf { !isWithin(it, v) }?.let { faults += "${name(v)} is covered by ${name(it)}" }
                }
            }
            if (v is ViewGroup) {
                val scrolls = scrolled || v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)
                for (i in 0 until v.childCount) check(v.getChildAt(i), scrolls)
            }
        }
        check(within, false)
        return faults
    }

    /** The view that a touch at [x],[y] of the window goes to: the topmost shown one there that takes a click. */
    private fun touched(v: View, x: Int, y: Int): View? {
        if (!v.isShown) return null
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) touched(v.getChildAt(i), x, y)?.let { return it }
        return if (v.isClickable) v else null
    }

    private fun isWithin(view: View, ancestor: View): Boolean =
        view === ancestor || (view.parent as? View)?.let { isWithin(it, ancestor) } ?: false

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
