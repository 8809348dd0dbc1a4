package com.dalritro.pipi.wallpaper.home.act

import android.widget.EditText
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.startWithLocalServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Request a wallpaper: the suggestion goes to the server and the page closes once it is taken. */
@RunWith(RobolectricTestRunner::class)
class SuggestActTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun aSubmittedSuggestionClosesThePageOnceTheServerTakesIt() {
        val activity = Robolectric.buildActivity(SuggestAct::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edtSuggestInput).setText("a red dune at night")
        activity.findViewById<android.view.View>(R.id.tvSuggestSubmit).performClick()
        assertFalse(activity.isFinishing)

        idleUntil(10_000) { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
