package com.dalritro.pipi.wallpaper

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf

/** Runs the main looper's due tasks until [done] or [ms] of clock time have passed (answers arrive on real threads meanwhile). */
fun idleUntil(ms: Long = 0, done: () -> Boolean = { true }) {
    val end = System.currentTimeMillis() + ms
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** The view with [id] under [root], depth first. */
fun findById(root: View, id: Int): View? =
    if (root.id == id) root
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findById(g.getChildAt(it), id) }.firstOrNull() }
