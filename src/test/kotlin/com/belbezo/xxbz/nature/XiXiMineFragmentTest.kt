package com.belbezo.xxbz.nature

import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.showInHostActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UserSessionManager

@RunWith(RobolectricTestRunner::class)
class XiXiMineFragmentTest {

    @Test
    fun theMinePageHearsTheBusWhileItsViewLives() {
        pointUtilcodeAtThisTestsApplication()
        UserSessionManager.cachedConfig = null
        val mine = XiXiMineFragment()
        val host = showInHostActivity(mine, visible = false)
        assertTrue(EventBus.getDefault().isRegistered(mine))

        // its view goes and is made again, as when the page is detached and attached back
        host.supportFragmentManager.beginTransaction().detach(mine).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(mine))
        host.supportFragmentManager.beginTransaction().attach(mine).commitNow()
        assertTrue(EventBus.getDefault().isRegistered(mine))

        host.supportFragmentManager.beginTransaction().remove(mine).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(mine))
    }
}
