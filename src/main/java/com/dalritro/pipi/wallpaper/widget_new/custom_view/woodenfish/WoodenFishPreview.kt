/*
 * Base view for a wooden-fish tap widget preview: a subclass supplies the layout, which init
 * inflates into this view. Taps on the background image and ticks of a timer share handleTap,
 * which animates the fish and its text and raises a counter. Only manual taps also play the
 * current sound. The public setters, often called together through applyConfig, set the text,
 * colours, sound and auto mode. When the host is a FragmentActivity, its lifecycle pauses and
 * resumes the timer, and on destroy stops the timer and releases the player.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.woodenfish

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.act.WoodenFishTappingAct
import com.dalritro.pipi.wallpaper.widget_new.bean.WoodenFishConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound

import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.Ticker
import unnamed.TextColorHelper
import unnamed.WoodenFishSoundPlayer

/**
 * 木鱼预览基类
 */
abstract class WoodenFishPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Layout inflated into this view in init; it must contain every id that the lazy view fields
     * below look up.
     */
    abstract val layoutRes: Int

    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}

    /**
     * Mirrors the last value passed to setAutoClick; the lifecycle observer reads it to decide
     * whether to stop and restart the timer, and stopping the timer never clears it.
     */
    private var autoClick = false
    /**
     * Counts taps for the lifetime of this view only; it starts at zero and nothing here resets or
     * saves it.
     */
    private var clickCount = 0

    /** 木鱼声音播放器 */
    private val woodenFishPlayer by lazy { WoodenFishSoundPlayer() }

    /** 当前选择的木鱼声音 */
    private var currentSound: WoodenFishSound = WoodenFishSound.Crisp

    /** 木鱼弹出的文字 */
    private var text = StringDecoder.decode("")

    /** 计时器回调处理 */
    private val tapTimer = Ticker(object : Ticker.TickListener {

        // Each tick runs the tap effects without any sound, unlike playSoundAndTap.
        override fun onTick() {
            performTapInternal()
        }

    })

    /** 全屏按钮 */
    private val ivEnlarge: ImageView by lazy {
        findViewById(R.id.ivEnlarge)
    }

    /** 木鱼弹出文字 */
    private val tvWoodenFishText: TextView by lazy {
        findViewById(R.id.tvWoodenFishText)
    }

    /** 累计敲击次数 */
    private val tvTodayClick: TextView by lazy {
        findViewById(R.id.tvTodayClick)
    }

    /** 背景图 */
    private val ivBg: ImageView by lazy {
        findViewById(com.belbezo.xxbz.R.id.ivBg)
    }

    private val flWoodenFish: FrameLayout by lazy {
        findViewById(com.belbezo.xxbz.R.id.flWoodenFish)
    }

    private val flWoodenFishText: FrameLayout by lazy {
        findViewById(com.belbezo.xxbz.R.id.flWoodenFishText)
    }

    /**
     * Inflation must come first: the lazy fields resolve their views with findViewById on first
     * access, and ivEnlarge is used right after.
     */
    init {
        // 初始化UI
        LayoutInflater.from(context).inflate(layoutRes, this)

        // 全屏
        ivEnlarge.setOnClickListener {
            // Passes the current sound's name and the popped text, the text going in as
            // widgetType; mode falls back to an empty string when no unlock info is set.
            WoodenFishTappingAct.start(
                context = context,
                mode = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                soundName = currentSound.soundName,
                widgetType = text
            )
        }

        // 声明周期管理
        if (context is FragmentActivity) {
            // Observers attach only for a FragmentActivity; for any other context nothing here
            // stops the timer or releases the player on lifecycle events.
            context.lifecycle.addObserver(object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    stopAutoClick()
                    woodenFishPlayer.release()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                fun onStop(owner: LifecycleOwner) {
                    // The timer pauses while the activity is stopped, but autoClick stays true, so
                    // onResume can start it again.
                    if (autoClick) {
                        stopAutoClick()
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(owner: LifecycleOwner) {
                    if (autoClick) {
                        startAutoClick()
                    }
                }

            })
        }
    }

    // 点击处理
    private fun handleTap() {
        // 文字动画
        animateText()

        // 木鱼动画
        animateFish()

        // 记录次数
        clickCount++
        updateCountText()
    }


    private fun performTapInternal() {
        handleTap()
    }

    /**
     *  手动点击木鱼时播放声音并触发点击效果
     */
    private fun playSoundAndTap() {
        // 播放音乐
        woodenFishPlayer.playSound(context, currentSound)

        handleTap()
    }

    /**
     * 木鱼点击动画
     */
    private fun animateFish() {
        val animation = AnimationUtils.loadAnimation(
            context, R.anim.widget_creativity_wooden_fish_scale
        )

        // A freshly loaded animation is started on each tap; startAnimation replaces one still
        // running, so fast taps restart the scale effect.
        flWoodenFish.startAnimation(animation)
    }

    /**
     * 木鱼文字动画
     */
    private fun animateText() {
        val animation = AnimationUtils.loadAnimation(
            context, R.anim.widget_creativity_wooden_fish_text
        )

        flWoodenFishText.startAnimation(animation)
    }

    /**
     * 更新点击次数
     */
    private fun updateCountText() {
        // Rebuilds the whole label from the decoded prefix and the current count, so applyConfig
        // can call it at any time to refresh the display.
        tvTodayClick.text = StringDecoder.decode("") + clickCount + ""
    }

    /**
     * 停止自动敲击
     */
    private fun stopAutoClick() {
        tapTimer.stop()
    }

    /**
     * 开启自动敲击
     */
    private fun startAutoClick() {
        // Stopping first means a repeated start, such as onResume after setAutoClick(true), begins
        // from a stopped timer.
        stopAutoClick()

        tapTimer.start()
    }

    /**
     * 设置木鱼的文字
     *
     * @param text 文字
     */
    fun setText(text: String) {
        // Kept in a field as well as shown, so the full-screen launch can forward it.
        this.text = text
        tvWoodenFishText.text = text
    }

    /**
     * 设置木鱼是否自动敲击
     *
     * @param z 是否自动敲击
     */
    fun setAutoClick(z: Boolean) {
        // Auto mode and manual tapping exclude each other: true starts the timer and removes the
        // background listener, false stops the timer and installs a listener that plays the sound
        // and taps.
        if (z) {
            // 定时点击
            startAutoClick()

            // 自动敲击时不响应手动点击
            ivBg.setOnClickListener(null)
        } else {
            stopAutoClick()

            // 单独点击背景
            ivBg.setOnClickListener {
                playSoundAndTap()
            }
        }

        // Set last, after the timer and the listener already match the new mode.
        autoClick = z
    }

    /**
     * 设置木鱼声音
     *
     * @param s     声音对应key
     * @param share 切换时是否播放声音
     */
    fun setSound(s: String, share: Boolean = true) {
        // An unknown name gives null; that case, like choosing the sound already selected, leaves
        // currentSound unchanged and plays nothing.
        val sound = WoodenFishSound.values().find { it.soundName == s }
        if (sound != null && sound != currentSound) {
            // 播放声音
            if (share) {
                // The new sound plays before it is stored; applyConfig passes false so that
                // applying a config stays silent.
                woodenFishPlayer.playSound(context, sound)
            }

            // 记录当前声音
            currentSound = sound
        }
    }

    /**
     * 设置文字及次数字体颜色
     *
     * @param leftColor  要应用的颜色
     * @param rightColor 默认颜色
     */
    fun setTextColors(leftColor: ColorBean, rightColor: ColorBean) {
        val tchm = TextColorHelper

        // Both views get the same pair: leftColor goes to TextColorHelper, and the lambda sets
        // rightColor's plain colour value.
        tchm.applyColor(tvWoodenFishText,leftColor){
            tvWoodenFishText.setTextColor(rightColor.color)
        }

        tchm.applyColor(tvTodayClick,leftColor){
            tvTodayClick.setTextColor(rightColor.color)
        }

    }

    /**
     * 设置背景色
     *
     * @param leftColor  要应用的颜色
     * @param rightColor 默认颜色
     */
    fun setBackgroundColors(
        leftColor: BackgroundColorChoose,
        rightColor: BackgroundColorChoose
    ) {
        val satinstance = BackgroundColorHelper
        satinstance.applyBackgroundColor(context,ivBg, leftColor){
            // The fallback parses rightColor's colour string with Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            ivBg.setBackgroundColor(Color.parseColor(rightColor.color))
        }
    }

    /**
     * 根据木鱼配置设置UI
     *
     * @param rightConfig 要应用的配置
     * @param leftConfig 默认配置
     */
    fun applyConfig(rightConfig: WoodenFishConfig, leftConfig: WoodenFishConfig) {
        // 字体颜色
        setTextColors(rightConfig.textColor, leftConfig.textColor)

        // 背景色
        setBackgroundColors(rightConfig.backgroundColor, leftConfig.backgroundColor)

        // 点击次数
        updateCountText()

        // 自动点击
        setAutoClick(rightConfig.autoClick.auto)

        // 敲击声音
        setSound(rightConfig.sound.soundName, false)
    }
}
