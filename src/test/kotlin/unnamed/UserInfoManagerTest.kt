package unnamed

import android.os.Looper
import com.android.volley.VolleyError
import com.dalritro.pipi.wallpaper.startAppConfigAndTheMakersSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoManagerTest {

    @Before
    fun setUp() {
        // as the app starts: its config, then the maker's SDK (consent given, then the full start)
        startAppConfigAndTheMakersSdk()
    }

    @Test
    fun withoutTheUserServerTheAccountFailsAndTheConfigAnswersSignedOut() {
        val account = ServiceLocator.get(AccountManager::class.java)!!
        var failure: VolleyError? = null
        account.loadUserInfo(null) { failure = it }
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(failure)
        assertNull(account.getUserInfo())
        var code = 0
        ConfigManager.getInstance().requestUpdatedConfig(4) { code = it.code }
        assertEquals(-2, code)
    }
}
