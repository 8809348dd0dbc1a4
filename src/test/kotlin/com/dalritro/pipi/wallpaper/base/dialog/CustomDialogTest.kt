package com.dalritro.pipi.wallpaper.base.dialog

import android.app.Activity
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.Callback2
import unnamed.DialogBuilder

@RunWith(RobolectricTestRunner::class)
class CustomDialogTest {

    @Test
    fun notCancelableDialogStaysOnOutsideTouchAndReportsTheChosenButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = ArrayList<Int>()
        val dialog = DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(CustomDialog(activity, "title", "message", callback = object : Callback2<Int> {
                override fun call(t: Int) {
                    answers.add(t)
                }
            }))
        dialog.show()

        dialog.performClick() // the shade outside the content
        assertTrue(dialog.isShow)

        dialog.findViewById<TextView>(R.id.tvExit)!!.performClick()
        assertEquals(listOf(0), answers)
        assertFalse(dialog.isShow)
    }
}
