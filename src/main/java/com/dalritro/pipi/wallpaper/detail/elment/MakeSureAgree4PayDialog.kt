package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import kotlin.jvm.functions.Function1
import unnamed.EventTracker
import unnamed.Messenger
import unnamed.UserSessionManager
import unnamed.s32

class MakeSureAgree4PayDialog(context: Context, var callback: Function1<Int, Unit>) :
    BaseCenterPopupView(context) {


    private val countdownRunnable = Runnable { onCountdownTick() }

    // Seconds left before the agree button becomes enabled
    private var countdown: Int = AdManager.getInnerAdConfig()?.alipayRemainTime ?: 3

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
        startCountdown()
        bindClicks()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track(s32.想想想想畅转转玩玩转(""), EventTracker.buildEvent(
            s32.想想想想畅转转玩玩转(""),
            s32.想想想想畅转转玩玩转(""),
            extra = s32.想想想想畅转转玩玩转(""),
        ))
    }

    override fun onDetach() {
        super.onDetach()
        findViewById<TextView>(R.id.tvAgree).removeCallbacks(countdownRunnable)
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            EventTracker.track(s32.想想想想畅转转玩玩转(""), EventTracker.buildEvent(
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
            ))
            dismiss()
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            EventTracker.track(s32.想想想想畅转转玩玩转(""), EventTracker.buildEvent(
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
                s32.想想想想畅转转玩玩转(""),
            ))
            dismiss()
            callback.invoke(1)
        }
        findViewById<TextView>(R.id.tvAgreeVip).setOnClickListener {
            val operate = s32.想想想想畅转转玩玩转("")
            val portal = UserSessionManager.getTitleText()
            Messenger.send(
                context,
                s32.想想想想畅转转玩玩转("") + portal + s32.想想想想畅转转玩玩转("") + operate + s32.想想想想畅转转玩玩转(""),
            )
        }
        findViewById<TextView>(R.id.tvAgreeAuto).setOnClickListener {
            val operate = s32.想想想想畅转转玩玩转("")
            val portal = UserSessionManager.getHintText()
            Messenger.send(
                context,
                s32.想想想想畅转转玩玩转("") + portal + s32.想想想想畅转转玩玩转("") + operate + s32.想想想想畅转转玩玩转(""),
            )
        }
    }

    private fun startCountdown() {
        updateAgreeButton()
    }

    private fun updateAgreeButton() {
        if (countdown > 0) {
            findViewById<TextView>(R.id.tvAgree).text =
                s32.想想想想畅转转玩玩转(
                    "",
                ) + countdown + s32.想想想想畅转转玩玩转(
                    "",
                )
            findViewById<TextView>(R.id.tvAgree).postDelayed(countdownRunnable, 1000)
            findViewById<TextView>(R.id.tvAgree).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvAgree).text = s32.想想想想畅转转玩玩转("")
            findViewById<TextView>(R.id.tvAgree).isEnabled = true
        }
    }
}
