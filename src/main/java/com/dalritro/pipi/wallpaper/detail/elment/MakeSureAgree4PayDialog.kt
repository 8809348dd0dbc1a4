/*
 * Shows a payment-agreement popup whose agree button stays disabled during a per-second countdown,
 * then lets the user cancel, agree or send either of two messages. The countdown field is lowered
 * by a runnable posted on the agree button, which updateAgreeButton reposts each second until it
 * reaches zero. onDestroy removes any pending post. Agree dismisses and passes 1 to the callback,
 * while cancel only dismisses; display and clicks are reported through EventTracker.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import unnamed.EventTracker
import unnamed.Messenger
import unnamed.UserSessionManager
import unnamed.StringDecoder

class MakeSureAgree4PayDialog(context: Context, var callback: Function1<Int, Unit>) :
    BaseCenterPopupView(context) {


    /**
     * A single instance lets removeCallbacks in onDestroy match the exact object that was posted.
     */
    private val countdownRunnable = Runnable { onCountdownTick() }

    // Seconds left before the agree button becomes enabled
    private var countdown: Int = AdManager.getInnerAdConfig()?.alipayRemainTime ?: 3

    /**
     * The start value is alipayRemainTime from the inner ad config, or 3 when either is null.
     * Starting at 3, the label shows 3, 2 and 1 over three seconds, and the tick that reaches 0
     * enables the button.
     */
    private fun onCountdownTick() {
        countdown--
        updateAgreeButton()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_make_sure_agree_for_pay_dialog
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun onCreate() {
        super.onCreate()
        // The countdown begins at creation, not at onShow.
        startCountdown()
        bindClicks()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            extra = StringDecoder.decode(""),
        ))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so it cannot run against a destroyed popup.
        findViewById<TextView>(R.id.tvAgree).removeCallbacks(countdownRunnable)
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            ))
            dismiss()
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            ))
            dismiss()
            // The cancel path never calls the callback, so 1 is the only value passed.
            callback.invoke(1)
        }
        findViewById<TextView>(R.id.tvAgreeVip).setOnClickListener {
            val operate = StringDecoder.decode("")
            val portal = UserSessionManager.getTitleText()
            // Neither message button dismisses the popup; each joins decoded pieces around a
            // session-provided text.
            Messenger.send(
                context,
                StringDecoder.decode("") + portal + StringDecoder.decode("") + operate + StringDecoder.decode(""),
            )
        }
        findViewById<TextView>(R.id.tvAgreeAuto).setOnClickListener {
            val operate = StringDecoder.decode("")
            val portal = UserSessionManager.getHintText()
            Messenger.send(
                context,
                StringDecoder.decode("") + portal + StringDecoder.decode("") + operate + StringDecoder.decode(""),
            )
        }
    }

    private fun startCountdown() {
        updateAgreeButton()
    }

    private fun updateAgreeButton() {
        if (countdown > 0) {
            findViewById<TextView>(R.id.tvAgree).text =
                StringDecoder.decode(
                    "",
                ) + countdown + StringDecoder.decode(
                    "",
                )
            // Each positive tick posts exactly one follow-up, so the chain keeps one post pending
            // while counting.
            findViewById<TextView>(R.id.tvAgree).postDelayed(countdownRunnable, 1000)
            findViewById<TextView>(R.id.tvAgree).isEnabled = false
        } else {
            // At zero or below, nothing is posted, which ends the chain.
            findViewById<TextView>(R.id.tvAgree).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvAgree).isEnabled = true
        }
    }
}
