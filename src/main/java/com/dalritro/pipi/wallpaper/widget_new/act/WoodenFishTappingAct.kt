/*
 * Runs a full-screen wooden fish tapping screen: each tap on the fish plays the chosen sound,
 * scales the fish, and spawns a short-lived ring view and a floating text view that remove
 * themselves when their animations end. Launch extras choose the mode, widget type, sound and
 * text; readIntent stores them in fields and picks the background and fish image from the widget
 * type. initBundle reports an event on open, and onDestroy reports another that carries the tap
 * count. The companion either starts the screen or builds an intent for it.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound

import kotlinx.android.synthetic.main.activity_woodenfish_tapping.*

import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WoodenFishSoundPlayer

class WoodenFishTappingAct : BaseActivity() {

    /**
     * Counts taps for this screen instance only; onDestroy sends it as the event's duration value.
     */
    private var tapCount = 0
    private val soundPlayer = WoodenFishSoundPlayer()
    private var mode = StringDecoder.decode("")
    private var widgetType = ""
    /**
     * Stays Crisp unless readIntent finds a sound whose soundName matches the extra.
     */
    private var sound = WoodenFishSound.Crisp
    private var floatingText = StringDecoder.decode("")

    /**
     * Each tap adds a new text view, so rapid taps stack several views that animate at once; each
     * one is removed only by its own animation's end callback.
     */
    private fun addFloatingText() {
        val floatingTextView = AppCompatTextView(this)
        floatingTextView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER
        }
        floatingTextView.text = floatingText
        floatingTextView.setTextColor(Color.parseColor(StringDecoder.decode("")))
        floatingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)

        flWoodenFishText.addView(floatingTextView)

        // The end value is minus the container's height, read at tap time; if the container has
        // not been laid out, the height is 0 and this animator does not move the view.
        val riseAnimator = ObjectAnimator.ofFloat(
            floatingTextView, StringDecoder.decode(""), 0f, -flWoodenFishText.height.toFloat()
        )

        val vanishAnimator = ObjectAnimator.ofFloat(floatingTextView, StringDecoder.decode(""), 1f, 0f)

        // 组合动画
        AnimatorSet().apply {
            // Together with the 150 ms start delay, each text view lives about 450 ms.
            duration = 300
            startDelay = 150
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(riseAnimator, vanishAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    // This removal runs only from onAnimationEnd; the empty onAnimationCancel does
                    // nothing.
                    flWoodenFishText.removeView(floatingTextView)
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
        }.start()
    }

    private fun updateBackground() {
        // Only the two listed widget codes get the second fish image; any other value, including
        // an empty one from a missing extra, takes the else branch.
        when (widgetType) {
            WidgetType.Creativity_WoodenFish2_22.code, WidgetType.Creativity_WoodenFish2_42.code -> {
                container.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
                ivWoodenFish.setImageResource(R.mipmap.img_widget_wooden_fish2_22_1)
            }

            else -> {
                container.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
                ivWoodenFish.setImageResource(R.mipmap.img_widget_wooden_fish_22_1)
            }
        }
    }

    override fun initBundle() {
        // Reading the intent first means mode and widgetType are filled in before the open event
        // is built.
        readIntent(intent)
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                page = StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                duration = StringDecoder.decode(""),
                wallpaper = when (mode) {
                    // Mode is matched against the companion constants, and any other value sends
                    // an empty string as wallpaper.
                    MODE_FIRST -> StringDecoder.decode("")
                    MODE_SECOND -> StringDecoder.decode("")
                    else -> ""
                },
                widgetType = widgetType
            )
        )
    }

    override fun getLayoutId() = R.layout.activity_woodenfish_tapping

    override fun initViews() {
        super.initViews()
        ivClose.setOnClickListener {
            finish()
        }
        // Each tap plays the sound, starts the scale animation, adds a ring and floating text,
        // then counts the tap; a new scale animation replaces one still running on the view.
        flWoodenFish.setOnClickListener {
            soundPlayer.playSound(this, sound)
            val scaleAnimation = AnimationUtils.loadAnimation(
                this, R.anim.widget_creativity_wooden_fish_scale
            )
            flWoodenFish.startAnimation(scaleAnimation)
            addWaves()
            addFloatingText()
            tapCount++
        }
    }

    private fun readIntent(intent: Intent) {
        // A missing extra becomes an empty string, so every later when and lookup falls to its
        // default branch.
        mode = intent.getStringExtra(KEY_MODE) ?: ""
        widgetType = intent.getStringExtra(KEY_WIDGET_TYPE) ?: ""
        val soundName = intent.getStringExtra(KEY_SOUND) ?: ""
        // firstOrNull takes the first enum value with a matching name, and an unknown or empty
        // name falls back to Crisp.
        sound = WoodenFishSound.values().firstOrNull { it.soundName == soundName } ?: WoodenFishSound.Crisp
        floatingText = intent.getStringExtra(KEY_TEXT) ?: ""
        // Runs after widgetType is stored, because the branch in updateBackground depends on it.
        updateBackground()
    }

    private fun addWaves() {
        val waveView = View(this)
        waveView.setBackgroundResource(R.drawable.bg_woodenfish_tapping_waves)

        // Both sides use the same dimension, so the ring view is square and centred in its
        // container.
        val waveSize = getDimenPx(R.dimen.pipi_dp_460)

        // 设置波动圆环的布局和参数
        val layoutParams = FrameLayout.LayoutParams(waveSize, waveSize).apply {
            gravity = Gravity.CENTER
        }
        waveView.layoutParams = layoutParams

        // 添加到容器
        flWavesContainer.addView(waveView)

        // These three animators run together on the same view for 300 ms: two go from 0 to 1 and
        // one from 1 to 0.
        val appearAnimator = ObjectAnimator.ofFloat(waveView, StringDecoder.decode(""), 0f, 1f)
        val secondAppearAnimator = ObjectAnimator.ofFloat(waveView, StringDecoder.decode(""), 0f, 1f)
        val vanishAnimator = ObjectAnimator.ofFloat(waveView, StringDecoder.decode(""), 1f, 0f)

        val animatorSet = AnimatorSet().apply {
            duration = 300 // 波动持续时间
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(appearAnimator, secondAppearAnimator, vanishAnimator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    flWavesContainer.removeView(waveView) // 动画结束后移除
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            })
        }
        animatorSet.start()
    }

    /**
     * Sends the closing event with the final tap count before the activity is torn down.
     */
    override fun onDestroy() {
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                page = StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                duration = tapCount.toString(),
                wallpaper = when (mode) {
                    MODE_FIRST -> StringDecoder.decode("")
                    MODE_SECOND -> StringDecoder.decode("")
                    else -> ""
                },
                widgetType = widgetType
            )
        )
        super.onDestroy()
    }

    companion object Launcher {
        @JvmField
        val MODE_FIRST: String = StringDecoder.decode("")
        @JvmField
        val MODE_SECOND: String = StringDecoder.decode("")

        @JvmField
        val KEY_MODE: String = StringDecoder.decode("")
        @JvmField
        val KEY_WIDGET_TYPE: String = StringDecoder.decode("")
        @JvmField
        val KEY_SOUND: String = StringDecoder.decode("")
        @JvmField
        val KEY_TEXT: String = StringDecoder.decode("")

        /**
         * Builds the intent and starts it right away from the given context. No text argument is
         * taken here.
         */
        fun start(
            context: Context,
            mode: String,
            widgetType: String,
            soundName: String
        ) {
            val intent = Intent(context, WoodenFishTappingAct::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            intent.putExtra(StringDecoder.decode(""), mode)
            intent.putExtra(StringDecoder.decode(""), widgetType)
            intent.putExtra(StringDecoder.decode(""), soundName)

            context.startActivity(intent)
        }

        /**
         * Returns the intent without starting it. FLAG_ACTIVITY_NEW_TASK lets a caller that is not
         * an activity, such as a widget or service context, start it.
         */
        fun createIntent(
            context: Context,
            mode: String,
            widgetType: String,
            soundName: String
        ) = Intent(context, WoodenFishTappingAct::class.java).apply {
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            putExtra(StringDecoder.decode(""), mode)
            putExtra(StringDecoder.decode(""), widgetType)
            putExtra(StringDecoder.decode(""), soundName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

}
