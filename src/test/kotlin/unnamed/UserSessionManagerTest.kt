package unnamed

import com.dalritro.pipi.wallpaper.base.bean.DevicesUserInfo
import com.dalritro.pipi.wallpaper.idleUntil
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionManagerTest {

    @Before
    fun setUp() {
        UserSessionManager.cachedConfig = null
        LocalApiServer.start()
    }

    @Test
    fun theServersUserInfoIsNotVipAndNobodyIsLoggedIn() {
        var answered = -1
        UserSessionManager.requestVipInfo(object : UserSessionManager.ResultCallback {
            override fun onResult(result: Int) {
                answered = result
            }
        })
        idleUntil(10_000) { answered != -1 }

        assertEquals(1, answered)
        assertFalse(UserSessionManager.isVip())
        assertFalse(UserSessionManager.isLoggedIn())
    }

    @Test
    fun aVipListWithALevelGivesThatLevel() {
        val vip = DevicesUserInfo.WallpaperVip().apply { vipType = 2 }
        val info = DevicesUserInfo().apply {
            wallpaperVipDto = DevicesUserInfo.WallpaperVipDto().apply { wallpaperVipList = listOf(vip) }
        }
        UserSessionManager.saveUserInfo(info)

        assertTrue(UserSessionManager.hasVipLevel2())
        assertFalse(UserSessionManager.hasVipLevel1())
        assertFalse(UserSessionManager.hasVipLevel3())
        assertTrue(UserSessionManager.isVip())
    }
}
