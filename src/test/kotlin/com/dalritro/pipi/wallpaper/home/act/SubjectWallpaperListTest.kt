package com.dalritro.pipi.wallpaper.home.act

import android.content.Intent
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.act.view.behavior.HeaderBehavior
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.startWithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The hot-subjects page lists the server's subjects with their wallpapers; a subject (tag) page shows the
 * subject and lists its wallpapers as the server answers them.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectWallpaperListTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun theSubjectPageListsTheSubjectsWallpapers() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WallPaperListByTagActivity::class.java)
            .putExtra(WallPaperListByTagActivity.EXTRA_TAG_ID, 7)
        val activity = Robolectric.buildActivity(WallPaperListByTagActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listWallPaperListAct)
        idleUntil(10_000) { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals("Deserts", activity.findViewById<TextView>(R.id.tvTitleName).text)
        assertEquals(listOf("Red dune", "Green hills", "Blue lake"), (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName })
    }

    @Test
    fun theHotSubjectsPageListsTheSubjectsWithTheirWallpapers() {
        val activity = Robolectric.buildActivity(HotSubjectWallpaperListAct::class.java).setup().get()
        idleUntil(10_000) { activity.subjectAdapter.data.isNotEmpty() }

        // each subject's list ends with its "more" item; a user without VIP also gets a placeholder after the subjects
        val subjects = activity.subjectAdapter.data.filter { it.itemType == 0 }
        assertEquals(listOf("Deserts", "Lakes"), subjects.map { it.name })
        assertEquals(listOf("Red dune", "Orange sky"), subjects[0].list!!.filter { it.itemType == 0 }.map { it.wallpaperName })
    }

    @Test
    fun theHeaderBehaviorCanBeSetInCode() {
        val params = CoordinatorLayout.LayoutParams(0, 0).apply { behavior = HeaderBehavior() }
        assertTrue(params.behavior is HeaderBehavior)
    }
}
