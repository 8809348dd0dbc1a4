package com.dalritro.pipi.wallpaper.textlock.widget

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dalritro.pipi.wallpaper.textlock.utils.PatternHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextLockerViewTest {

    // 900 x 900 without padding: the cells are centred at 112.5, 450 and 787.5 on each axis
    private val centres = floatArrayOf(112.5f, 450f, 787.5f)
    private val states = ArrayList<LockViewState>()

    private fun lockView(): TextLockerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return TextLockerView(activity).apply {
            measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
            layout(0, 0, 900, 900)
            setLockViewStateChangeListener { states.add(it) }
        }
    }

    /** Drags a finger through the cells [cells] (indexes 0..8, row by row). */
    private fun TextLockerView.draw(vararg cells: Int) {
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, i: Int) =
            MotionEvent.obtain(t, t, action, centres[i % 3], centres[i / 3], 0).also { onTouchEvent(it); it.recycle() }
        event(MotionEvent.ACTION_DOWN, cells.first())
        cells.forEach { event(MotionEvent.ACTION_MOVE, it) }
        event(MotionEvent.ACTION_UP, cells.last())
    }

    @Test
    fun patternDrawnTwiceIsSetAndThenUnlocksOnlyWhenRedrawn() {
        val setting = lockView()
        setting.setMode(LockViewMode.DRAW_LINE)
        setting.draw(0, 1, 2, 5)
        setting.draw(0, 1, 2, 5)
        assertEquals(listOf(LockViewState.FINISH_DRAW_LINE_FOR_FIRST, LockViewState.FINISH_DRAW_LINE_FOR_SECOND), states)

        states.clear()
        val unlock = lockView()
        unlock.setMode(LockViewMode.UNLOCK)
        unlock.draw(0, 3, 6)
        unlock.draw(0, 1, 2, 5)
        assertEquals(listOf(LockViewState.ERROR_UNLOCK, LockViewState.FINISH_UNLOCK), states)
    }

    @Test
    fun secondDrawingThatDiffersIsRejectedAndTooShortOneIsIgnored() {
        val setting = lockView()
        setting.setMode(LockViewMode.DRAW_LINE)
        setting.draw(4)
        setting.draw(0, 4, 8)
        setting.draw(2, 4, 6)
        assertEquals(listOf(LockViewState.FINISH_DRAW_LINE_FOR_FIRST, LockViewState.ERROR_DRAW_LINE_FOR_SECOND), states)
    }

    @Test
    fun wrongPatternsLeaveItLocked() {
        val helper = PatternHelper()
        helper.validateForSetting(listOf(0, 1, 2, 5))
        helper.validateForSetting(listOf(0, 1, 2, 5))
        helper.validateForChecking(listOf(0, 3, 6))
        helper.validateForChecking(listOf(4))
        assertFalse(helper.isUnlocked)
    }
}
