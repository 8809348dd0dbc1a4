/*
 * Builds the AirPods status card. setStyle picks a style by widget code, inflates a shared layout
 * into this view, sets that style's images and text colours, and starts a Lottie animation loaded
 * asynchronously from assets. setBattery and setName then write into the inflated children through
 * contentView. contentView is null until setStyle has run, so earlier calls to those setters do
 * nothing. Each setStyle call discards the previous children, along with any battery or name
 * already shown, so those must be set again afterwards.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsStyleEnum
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import unnamed.StringDecoder

class AirpodsView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
  
  /**
   * Set at the end of setStyle; because inflate is given this as root, it returns this view
   * itself, so lookups through contentView search the freshly added children.
   */
  private var contentView: View? = null
  
  /**
   * Called from the Lottie result listener once the composition is parsed; the image folder is set
   * before the composition so its bitmaps are read from the style's own folder, then playback
   * restarts from the first frame.
   */
  private fun loadStyleAnimation(view: LottieAnimationView, style: AirpodsStyleEnum, composition: LottieComposition) {
    view.apply {
      setImageAssetsFolder(StringDecoder.decode("") + style.resName + StringDecoder.decode(""))
      setComposition(composition)
      progress = 0f
      playAnimation()
    }
  }
  
  /**
   * 设置电量，带充电图标
   */
  fun setBattery(battery: Int, isCharge: Boolean) {
    (contentView ?: return).apply {
      val levelText = "$battery%"
      // Drawable levels run from 0 to 10000, so a 0–100 percentage is scaled by 100; for example
      // 57 gives level 5700 while the labels read 57%.
      val levelInt = battery * 100
      // All three charge icons share one flag, and the same level and text go to the left bud, the
      // right bud and the case alike.
      val visible = if (isCharge) View.VISIBLE else View.GONE
      findViewById<ImageView>(R.id.ivLeftBattery).drawable.level = levelInt
      findViewById<ImageView>(R.id.ivRightBattery).drawable.level = levelInt
      findViewById<ImageView>(R.id.ivCaseBattery).drawable.level = levelInt
      findViewById<TextView>(R.id.tvLeftBattery).setText(levelText)
      findViewById<TextView>(R.id.tvRightBattery).setText(levelText)
      findViewById<TextView>(R.id.tvCaseBattery).setText(levelText)
      findViewById<ImageView>(R.id.ivLeftCharge).visibility = visible
      findViewById<ImageView>(R.id.ivRightCharge).visibility = visible
      findViewById<ImageView>(R.id.ivCaseCharge).visibility = visible
    }
  }
  
  /**
   * 设置设备名字
   */
  fun setName(name: String) {
    (contentView ?: return).apply {
      findViewById<TextView>(R.id.tvName).text = name
    }
  }
  
  /**
   * 设置样式，样式和小组件样式一一对应，找不到时使用默认样式
   */
  fun setStyle(widgetCode: String) {
    // 移除所有view
    removeAllViews()
    // 根据类型枚举装配样式
    var style = AirpodsStyleEnum.values().firstOrNull {
      // Matches on widgetCode only; if several entries share a code, the first enum entry in
      // declaration order wins.
      it.widgetCode == widgetCode
    }
    // An unmatched code falls back to Xiao.
    if (style == null) {
      style = AirpodsStyleEnum.Xiao
    }
    // Copied into a val so the asynchronous listener below captures a non-null style that cannot
    // be reassigned.
    val currentStyle = style
    // The previous children were removed above, so this adds exactly one copy of the layout;
    // attaching it to this makes inflate return this view.
    val view = LayoutInflater.from(context).inflate(R.layout.view_airpods_style_1, this)
    // 设置动画
    val animView = view.findViewById<LottieAnimationView>(R.id.animationView)
    // Loading is asynchronous, so the animation starts only when the listener receives the parsed
    // composition; the images, colours and contentView below are set before that happens.
    LottieCompositionFactory.fromAsset(context, StringDecoder.decode("") + style.resName + StringDecoder.decode("")).addListener {
      loadStyleAnimation(animView, currentStyle, it)
    }
    // 设置样式
    when (style) {
      // Each known style replaces every image and the battery text colour in the shared layout,
      // and the name is white in both branches; other styles keep the layout's defaults.
      AirpodsStyleEnum.Xiao -> {
        view.findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.ic_airpods_style_xiao_l)
        view.findViewById<ImageView>(R.id.ivRight).setImageResource(R.mipmap.ic_airpods_style_xiao_r)
        view.findViewById<ImageView>(R.id.ivCase).setImageResource(R.mipmap.ic_airpods_style_xiao_case)
        view.findViewById<ImageView>(R.id.ivLeftBattery).setImageResource(R.drawable.bg_airpods_style_xiao_battery)
        view.findViewById<ImageView>(R.id.ivRightBattery).setImageResource(R.drawable.bg_airpods_style_xiao_battery)
        view.findViewById<ImageView>(R.id.ivCaseBattery).setImageResource(R.drawable.bg_airpods_style_xiao_battery)
        view.findViewById<ImageView>(R.id.ivLeftCharge).setImageResource(R.mipmap.ic_airpods_style_xiao_battery_charge)
        view.findViewById<ImageView>(R.id.ivRightCharge).setImageResource(R.mipmap.ic_airpods_style_xiao_battery_charge)
        view.findViewById<ImageView>(R.id.ivCaseCharge).setImageResource(R.mipmap.ic_airpods_style_xiao_battery_charge)
        val batteryTextColor = Color.parseColor(StringDecoder.decode(""))
        view.findViewById<TextView>(R.id.tvLeftBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvRightBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvCaseBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvName).setTextColor(Color.WHITE)
      }
      AirpodsStyleEnum.Taikongren -> {
        view.findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.ic_airpods_style_taikongren_l)
        view.findViewById<ImageView>(R.id.ivRight).setImageResource(R.mipmap.ic_airpods_style_taikongren_r)
        view.findViewById<ImageView>(R.id.ivCase).setImageResource(R.mipmap.ic_airpods_style_taikongren_case)
        view.findViewById<ImageView>(R.id.ivLeftBattery).setImageResource(R.drawable.bg_airpods_style_taikongren_battery)
        view.findViewById<ImageView>(R.id.ivRightBattery).setImageResource(R.drawable.bg_airpods_style_taikongren_battery)
        view.findViewById<ImageView>(R.id.ivCaseBattery).setImageResource(R.drawable.bg_airpods_style_taikongren_battery)
        view.findViewById<ImageView>(R.id.ivLeftCharge).setImageResource(R.mipmap.ic_airpods_style_taikongren_battery_charge)
        view.findViewById<ImageView>(R.id.ivRightCharge).setImageResource(R.mipmap.ic_airpods_style_taikongren_battery_charge)
        view.findViewById<ImageView>(R.id.ivCaseCharge).setImageResource(R.mipmap.ic_airpods_style_taikongren_battery_charge)
        val batteryTextColor = Color.parseColor(StringDecoder.decode(""))
        view.findViewById<TextView>(R.id.tvLeftBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvRightBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvCaseBattery).setTextColor(batteryTextColor)
        view.findViewById<TextView>(R.id.tvName).setTextColor(Color.WHITE)
      }
      else -> {
        // nothing
      }
    }
    // Stored last, so setBattery and setName keep returning early until the layout has been
    // inflated and styled.
    contentView = view
  }
}
