/*
 * Applies a DesktopAudioConfig to an already-inflated desktop audio widget view: background alpha,
 * avatar image and caption, text color, and background color. The methods look up child views on
 * the view they are given and keep no state of their own, so they can be called in any order and
 * repeated on the same view.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioConfig
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.DesktopAudioOverlay
import unnamed.TextColorHelper
import unnamed.WidgetUtils

class DesktopAudioViewLogic {
    fun updateBackgroundAlpha(view: View, context: Context, config: DesktopAudioConfig) {
        val bg = view.findViewById<ImageView>(R.id.ivBg)
        // 应用透明度到背景图片
        BackgroundAlphaHelper.applyAlpha(bg, config.alpha)
    }
    fun updateAvatar(view: View, config: DesktopAudioConfig) {
        val avatarContainer = view.findViewById<FrameLayout>(com.dalritro.pipi.wallpaper.R.id.flAvatar)
        val avatarImageView = view.findViewById<ImageView>(R.id.ivAvatar)
        val tvComponentText = view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvComponentText)

        // The container is made visible first so that a reused view hidden by an earlier -1 config
        // shows again; only itemType -1 hides it.
        avatarContainer.visibility = View.VISIBLE

        val avatar = config.desktopAudio.avatar
        // Values other than -1, 0, 1 or 2 leave the image as it was.
        when (avatar.itemType) {
            -1 -> avatarContainer.visibility = View.GONE
            0 -> WidgetUtils.loadImageInto(avatar.filePath, avatarImageView)
            1 -> {
                // For type 1 a file path wins over resName; with both empty the image is cleared.
                if (avatar.filePath.isNotEmpty()) {
                    WidgetUtils.loadImageInto(avatar.filePath, avatarImageView)
                } else if (avatar.resName.isNotEmpty()) {
                    val item = DesktopAudioOverlay.findAvatarByResName(avatar.resName)
                    // If no avatar matches the resName, the previous image stays.
                    item?.let { avatarImageView.setImageResource(it.resId) }
                } else {
                    avatarImageView.setImageDrawable(null)
                }
            }
            2 -> {
                val item = DesktopAudioOverlay.findAvatarByResName(avatar.resName)
                item?.let { avatarImageView.setImageResource(it.resId) }
            }
        }

        tvComponentText.text = config.desktopAudio.componentText
    }
    fun updateTextColor(view: View, context: Context, config: DesktopAudioConfig) {
        val textViews = ArrayList<TextView>()
        // Fills the list with the TextViews found under the view.
        WidgetUtils.getTextViews(view, textViews)
        textViews.forEach { textView ->
            // 应用文字颜色到所有TextView
            TextColorHelper.applyColor(textView, config.textColor) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }
    fun updateBackground(view: View, context: Context, config: DesktopAudioConfig, defaultConfig: DesktopAudioConfig) {
        val bg = view.findViewById<ImageView>(R.id.ivBg)
        // 应用背景颜色
        BackgroundColorHelper.applyBackgroundColor(context, bg, config.backgroundColor) {
            // The lambda uses the default config's background resource.
            bg.setImageResource(defaultConfig.backgroundColor.resId)
        }
    }

}
