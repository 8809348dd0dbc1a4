package com.dalritro.pipi.wallpaper.home.act

import android.os.Looper
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import localserver.LocalApiServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: request a wallpaper: the suggestion goes to the server and the page closes once it is taken. */
@RunWith(RobolectricTestRunner::class)
class SuggestActTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    @Test
    fun aSubmittedSuggestionClosesThePageOnceTheServerTakesIt() {
        val activity = Robolectric.buildActivity(SuggestAct::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edtSuggestInput).setText("a red dune at night")
        activity.findViewById<android.view.View>(R.id.tvSuggestSubmit).performClick()
        assertFalse(activity.isFinishing)

        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
    }
}
