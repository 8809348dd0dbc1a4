package com.dalritro.pipi.wallpaper

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.base.bean.DevicesUserInfo
import localserver.LocalApiServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppConfig
import unnamed.AppConfig2
import unnamed.SessionManager
import unnamed.UserSessionManager
import java.nio.file.Files
import java.time.Duration

/**
 * Points utilcode (Utils.getApp, and what builds on it) at this test's application. The app points it there as it
 * starts only until the maker's SDK has been set up once (SdkCore.init, through SessionManager.refresh or disable);
 * after a test that did so, utilcode would still hold that test's application.
 */
fun pointUtilcodeAtThisTestsApplication() = Utils.init(RuntimeEnvironment.getApplication())

/** The start of a test whose screens ask the app's server: [pointUtilcodeAtThisTestsApplication], then the app's client at the local server stand-in; the stand-in's address. */
fun startWithLocalServer(): String {
    pointUtilcodeAtThisTestsApplication()
    return LocalApiServer.start()
}

/**
 * [startWithLocalServer] serving the data [files] (name to text, `routes.txt` among them) instead of the stand-in's own,
 * for [block], which gets the stand-in's address; then the stand-in serves its own data again.
 */
fun withLocalServerData(files: Map<String, String>, block: (String) -> Unit) {
    val data = Files.createTempDirectory("server-data").toFile()
    files.forEach { (name, text) -> data.resolve(name).writeText(text) }
    LocalApiServer.stop()
    System.setProperty(LocalApiServer.DATA_DIR_PROPERTY, data.path)
    try {
        block(startWithLocalServer())
    } finally {
        LocalApiServer.stop()
        System.clearProperty(LocalApiServer.DATA_DIR_PROPERTY)
        LocalApiServer.start()
        data.deleteRecursively()
    }
}

/**
 * The categories fail to load (the server is down): [show] the page and wait for its [retryPanel]; then, with the
 * server back, the user taps the panel twice and both answers come in.
 */
fun tapTheRetryTwiceAfterTheCategoriesFailed(show: () -> Unit, retryPanel: () -> View) {
    withLocalServerData(mapOf("routes.txt" to "api/category/by-order !500 down\n")) {
        show()
        idleUntil(10_000) { retryPanel().visibility == View.VISIBLE }
    }
    retryPanel().apply { performClick(); performClick() }
    idleUntil(3_000) { false }
}

/** As the app starts once the user has consented: its config, then the maker's SDK, fully started. */
fun startAppConfigAndTheMakersSdk() {
    AppConfig2.init(RuntimeEnvironment.getApplication(), AppConfig.Builder().setType(1).build())
    SessionManager.enable()
    SessionManager.refresh()
}

/** Paid only here, among the tests: the user holds VIP of [level] (1 to 3), as the server's user info tells after a purchase. */
fun makeTheUserVip(level: Int) = UserSessionManager.saveUserInfo(DevicesUserInfo().apply {
    wallpaperVipDto = DevicesUserInfo.WallpaperVipDto().apply {
        wallpaperVipList = listOf(DevicesUserInfo.WallpaperVip().apply { vipType = level })
    }
})

/**
 * Shows [fragment] as the whole content of a plain FragmentActivity, as the fragment's own screen holds it; that
 * activity. With [visible] false the activity is resumed but its window not shown, so no layout pass binds the
 * fragment's items.
 */
fun showInHostActivity(fragment: Fragment, visible: Boolean = true): FragmentActivity {
    val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    val host = if (visible) controller.setup().get() else controller.create().start().resume().get()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return host
}

/** Measures and lays [view] out at [width] x [height] pixels, as a shown window would (a list binds the items that fit). */
fun layOut(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/** Runs the main looper's due tasks until [done] or [ms] of clock time have passed (answers arrive on real threads meanwhile). */
fun idleUntil(ms: Long = 0, done: () -> Boolean = { true }) {
    val end = System.currentTimeMillis() + ms
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/**
 * Runs the main looper until [done] or [ms] of clock time have passed, moving its clock on 50 ms a round, for work
 * that waits on the clock (animations, delayed steps); each round runs through [round].
 */
fun idleMovingTheClockUntil(ms: Long, round: (() -> Unit) -> Unit = { it() }, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        round { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        Thread.sleep(10)
    }
}

/**
 * Runs the main looper's tasks one at a time until [done] or [ms] of clock time have passed, so that the test stops
 * right after the task that did it, before the tasks that follow it (where [idleUntil] runs all that are due).
 */
fun runTasksOneByOneUntil(ms: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        if (!shadowOf(Looper.getMainLooper()).isIdle) shadowOf(Looper.getMainLooper()).runOneTask() else Thread.sleep(10)
    }
}

/** The view with [id] under [root], depth first. */
fun findById(root: View, id: Int): View? =
    if (root.id == id) root
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findById(g.getChildAt(it), id) }.firstOrNull() }
