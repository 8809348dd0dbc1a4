package com.dalritro.pipi.wallpaper.mine

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.withLocalServerData
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.vip.GrantVipAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UserSessionManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import localserver.LocalApiServer

/** The mine tab of a new user (not logged in, not VIP): login offered, VIP page offered, its lists open and list. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Before
    fun setUp() {
        startWithLocalServer()
        UserSessionManager.cachedConfig = null
    }

    @Test
    fun aNewUserSeesLoginAndVipOffersAndTheirLists() {
        val mine = MineFragment()
        val activity = showInHostActivity(mine)
        val view = mine.requireView()
        idleUntil(2_000) { false }
        assertFalse(UserSessionManager.isLoggedIn())
        assertFalse(UserSessionManager.hasVipLevel1())
        assertEquals("", view.findViewById<TextView>(R.id.tvMineName).text.toString())

        view.findViewById<View>(R.id.tvMineName).performClick()
        idleUntil(2_000) { findById(activity.window.decorView, R.id.vLogin) != null }
        assertNotNull("the login dialog opens", findById(activity.window.decorView, R.id.vLogin))

        view.findViewById<View>(R.id.imgVip).performClick()
        assertEquals(GrantVipAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        view.findViewById<View>(R.id.tvMineCollect).performClick()
        assertEquals(WallPaperListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the list page's list: the user's wallpapers from the server
        val list = WallpaperList4MineFragment().withKeyword("").withChannelId(0)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag)
        idleUntil(10_000) { list.wallpapers.isNotEmpty() || (rows.adapter?.itemCount ?: 0) > 1 }
        assert((rows.adapter?.itemCount ?: 0) > 1) { "the list shows the server's wallpapers" }
    }

    @Test
    fun aFailedNextPageOfFollowedSubjectsKeepsTheShownOnesAndOffersARetry() {
        // a user who follows a full first page of subjects (four)
        withLocalServerData(mapOf(
            "routes.txt" to "api/mine/tag-groups groups.json\n",
            "groups.json" to (1..4).joinToString(",", "[", "]") { """{"id": $it, "name": "Subject $it", "list": []}""" }
        )) { base ->
            val screen = Robolectric.buildActivity(MyAttentionSubjectAct::class.java).setup().get()
            val groups = screen.findViewById<RecyclerView>(R.id.rcvList).adapter as BaseQuickAdapter<*, *>
            idleUntil(10_000) { groups.data.size == 4 }

            // the network drops; the list asks for its next page
            System.setProperty(LocalApiServer.BASE_URL_PROPERTY, "$base/down")
            groups.loadMoreModule.loadMoreToLoading()
            idleUntil(10_000) { groups.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }

            assertEquals(4, groups.data.size)
            assertEquals(LoadMoreStatus.Fail, groups.loadMoreModule.loadMoreStatus)
        }
    }
}
