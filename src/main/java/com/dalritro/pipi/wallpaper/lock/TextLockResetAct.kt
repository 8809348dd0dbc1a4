/*
 * Runs a screen for resetting a drawn lock pattern. The lock view starts in text-input mode, and
 * tapping the "next" text opens a forget-password dialog. Confirming that dialog moves to step 1
 * and switches the view to line drawing. The first finished drawing moves to step 2, a matching
 * second drawing shows a toast and closes the screen, and a mismatch changes the hint's text and
 * color. Every step change goes through applyStep, which stores the step and sends a tracking
 * event labelled by getStepName.
 */
package com.dalritro.pipi.wallpaper.lock

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.lock.dialog.PwdForgetDialog
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewState
import kotlinx.android.synthetic.main.activity_text_lock_reset.*
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 *   锁屏密码
 */
class TextLockResetAct : BaseActivity() {

    /**
     * Sends no extras, so each launch creates a fresh instance whose step starts at 0.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TextLockResetAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_lock_reset
    }

    override fun initViews() {
        super.initViews()
        // Line drawing stays disabled until the forget-password dialog is confirmed.
        textLockView.setMode(LockViewMode.INPUT_TEXT)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgClose.setOnClickListener { onBackPressed() }
        // After confirmation the button is made unclickable, so the dialog cannot be reopened and
        // the step cannot fall back to 1 during drawing.
        tvNextSet.setOnClickListener {
            popPwdForgetDialog {
                applyStep(1)
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                textLockView.setMode(LockViewMode.DRAW_LINE)
                tvHintInfo.text = StringDecoder.decode("")
                tvNextSet.setClickable(false)
            }
        }
        // Only the four listed states react; all other states fall into the empty else branch.
        textLockView.setLockViewStateChangeListener {
            when (it) {
                LockViewState.CLICK_TEXT_CELL -> EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                LockViewState.FINISH_DRAW_LINE_FOR_SECOND -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                    )
                    ToastUtils.showShort(StringDecoder.decode(""))
                    onBackPressed()
                }
                // Only the step moves forward here; the view itself handles waiting for the second
                // drawing.
                LockViewState.FINISH_DRAW_LINE_FOR_FIRST -> applyStep(2)
                // The step stays at 2 on a mismatch, so the user can draw again without repeating
                // the first drawing.
                LockViewState.ERROR_DRAW_LINE_FOR_SECOND -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                    )
                    tvHintInfo.text = StringDecoder.decode("")
                    tvHintInfo.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
                else -> {
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-sends the current step's event each time the screen becomes visible. For example,
        // returning from the background at step 2 tracks step 2 again without changing the view
        // mode.
        applyStep(step)
    }

    /**
     * Step 0 means text input, 1 means the dialog was confirmed, and 2 means the first drawing is
     * finished.
     */
    var step = 0

    // Tracking label of the current step
    private fun getStepName(): String {
        // Any value outside 0 to 2 yields an empty label.
        return when (step) {
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            2 -> StringDecoder.decode("")
            else -> ""
        }
    }

    private fun applyStep(newStep: Int) {
        // The step is assigned before tracking so that getStepName reads the new value.
        step = newStep
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                state = getStepName()
            )
        )
    }

    private fun popPwdForgetDialog(callBack: () -> Unit) {
        DialogBuilder.Builder(this)
            .asCustom(PwdForgetDialog(this) {
                // Only a result of 1 runs callBack; any other result leaves the screen unchanged.
                when (it) {
                    1 -> callBack()
                    else -> {}
                }
            })
            .show()
    }

}
