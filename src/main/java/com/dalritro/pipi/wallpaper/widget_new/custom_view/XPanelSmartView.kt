/*
 * Shows a panel with an avatar, a battery ring, custom text and the date and time, where each text
 * view draws a gradient ending in one fixed colour. Views are found once per id through viewCache,
 * so every setter call after the first reuses the same view objects. The date and time are written
 * once during construction. Callers then push the avatar, battery, text and colour through the
 * public setters in any order.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.flyjingfish.gradienttextviewlib.GradientTextView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar

import unnamed.DesktopAudioOverlay
import unnamed.StringDecoder
import unnamed.WidgetUtils

/**
 * description ：XPanelSmart形象区展示视图
 */
class XPanelSmartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // Must be initialized before init, which looks views up through the cache
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_xpanel_smart, this)
        // updateDateTime is called only here, so the date and time shown stay at the moment the
        // view was built.
        updateDateTime()
    }

    /**
     * This is set after init has run, which is fine because only setTextColor reads it.
     */
    private val gradientEndColor = Color.parseColor(StringDecoder.decode(""))

    private fun updateDateTime() {
        // Date and time are both formatted from this one reading, so they always describe the same
        // moment.
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        (findCachedView(R.id.tvDate) as GradientTextView).text =
            DateFormat.format(StringDecoder.decode(""), c)
        (findCachedView(R.id.tvTime) as GradientTextView).text =
            DateFormat.format(StringDecoder.decode(""), c)
    }

    /**
     *  设置头像
     */
    fun setAvatar(avatar: CustomAvatarBean) {
        (findCachedView(R.id.ivAvatar) as CircleImageView).visibility = View.VISIBLE
        // The view was just made visible so that a hide from an earlier -1 is undone. Item types
        // other than -1, 0 and 1 leave the previous image showing.
        when (avatar.itemType) {
            -1 -> {
                (findCachedView(R.id.ivAvatar) as CircleImageView).visibility = View.GONE
            }
            0 -> {
                WidgetUtils.loadImageInto(
                    avatar.filePath, findCachedView(R.id.ivAvatar) as CircleImageView
                )
            }
            1 -> {
                // Type 1 looks up a bundled avatar by its resource name. When nothing matches, the
                // image is left as it was.
                val avaResId = DesktopAudioOverlay.findCustomAvatarByResName(avatar.resName)
                if (avaResId != null) {
                    (findCachedView(R.id.ivAvatar) as CircleImageView).setImageResource(avaResId.resId)
                }
            }
        }
    }

    /**
     *  设置电量
     */
    fun setBattery(battery: Int) {
        (findCachedView(R.id.tvBattery) as GradientTextView).text = "$battery%"
        (findCachedView(R.id.pbBattery) as CircularProgressBar).progress = battery.toFloat()
    }

    /**
     *  设置文本
     */
    fun setText(text: String) {
        (findCachedView(R.id.tvText) as GradientTextView).text = text
    }

    /**
     *  设置文本颜色
     */
    fun setTextColor(startColor: Int) {
        (findCachedView(R.id.tvText) as GradientTextView)
            .setGradientColors(intArrayOf(startColor, gradientEndColor))
        (findCachedView(R.id.tvBattery) as GradientTextView)
            .setGradientColors(intArrayOf(startColor, gradientEndColor))
        (findCachedView(R.id.tvDate) as GradientTextView)
            .setGradientColors(intArrayOf(startColor, gradientEndColor))
        (findCachedView(R.id.tvTime) as GradientTextView)
            .setGradientColors(intArrayOf(startColor, gradientEndColor))
    }

    /**
     * The casts in the setters assume every id exists in view_xpanel_smart; a null from here makes
     * that cast throw. A miss is not cached, so it is retried on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }

    /**
     * After clearing, the next lookup for each id calls findViewById again and caches the new
     * result.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

}
