/*
 * Backs the edit screen for a swinging-avatar widget. One ShakeAvatarConfig, read from the widget
 * item or built for its code, holds the avatar, colour and alpha. getAvatarList offers one custom
 * entry followed by one built-in entry per ShakeAvatarEnum value. The update methods each call
 * super, store the value in the config and then redraw views found in rootView. bindView calls
 * them in the order avatar, colour and alpha, so the alpha is set on the bg view after its colour.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.ShakeAvatarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.utils.ShakeAvatarEnum
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.BorderUpdater
import unnamed.ImageLoader2
import unnamed.WidgetItem

/**
 * 摇摆头像edit页面widget
 */
class PictureShakeAvatarEditProvider(item: WidgetItem) : BaseEditProvider(item) {

    /**
     * Parsed on first access. A null result falls back to the default for widgetItem.code.
     */
    private val configLazy: Lazy<ShakeAvatarConfig> = lazy {
        widgetItem.parseConfig(ShakeAvatarConfig::class.java)
            ?: ShakeAvatarConfig.forWidgetCode(widgetItem.code)
    }
    private val _config by configLazy

    override fun getAvatarList(): ArrayList<CustomAvatarBean> {
        // Entry 0 is the custom-avatar item (itemType 0), followed by the enum items (itemType 1).
        // Three enum values give four entries.
        return arrayListOf(
            *(arrayOf(CustomAvatarBean(itemType = 0))),
            *(ShakeAvatarEnum.values().map {
                it.run {
                    CustomAvatarBean(resName = resName, resId = previewResId, itemType = 1)
                }
            }.toTypedArray())
        )
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(_config)
    }

    override fun updateAvatar() {
        super.updateAvatar()
        val avatarBean = _config.avatar.customAvatarBean
        // The view ids come from the com.belbezo.xxbz R class, while the layout and flAnimation
        // use this package's R.
        val ivAvatar = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivAvatar)
        // A file path takes priority over resName. If both are empty, the image is cleared.
        if (avatarBean.filePath.isNotEmpty()) {
            ImageLoader2.with(rootView.context).load(avatarBean.filePath).into(ivAvatar)
        } else if (avatarBean.resName.isNotEmpty()) {
            // If resName matches no enum value, the current image is left unchanged.
            val enum = ShakeAvatarEnum.values().find { it.resName == avatarBean.resName }
            if (enum != null) {
                // This loads resId, while the picker list shows previewResId.
                ImageLoader2.with(rootView.context).load(enum.resId).into(ivAvatar)
            }
        } else {
            ivAvatar.setImageDrawable(null)
        }
    }

    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        _config.alpha = alpha
        val bg = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        // Alpha is read back from the config that was just updated.
        BackgroundAlphaHelper.applyAlpha(bg, _config.alpha)
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            _config.avatar,
            EditConfig.BackgroundColor(_config.backgroundColor),
            EditConfig.Alpha(_config.alpha)
        )
    }

    override fun bindView(context: Context) {
        updateAvatar()
        updateBackgroundColor(_config.backgroundColor)
        updateAlpha(_config.alpha)
    }

    override fun getPreviewSizes(): List<Size> {
        return listOf(Size(4, 3))
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        super.updateBackgroundColor(choose)
        _config.backgroundColor = choose
        val bg = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        // The trailing lambda makes bg transparent whenever BackgroundColorHelper invokes it.
        BackgroundColorHelper.applyBackgroundColor(rootView.context, bg, _config.backgroundColor) {
            bg.setImageResource(R.color.transparent)
        }
    }

    override fun startLayoutAnimation() {
        super.startLayoutAnimation()
        // The lookup is nullable, so a layout without flAnimation skips the animation.
        rootView.findViewById<FrameLayout?>(R.id.flAnimation)?.scheduleLayoutAnimation()
    }

    /**
     * type is ignored, and this preview layout is always returned.
     */
    override fun getLayoutRes(type: String): Int {
        return R.layout.layout_widget_creativity_shake_avatar_22_1_preview
    }
}
