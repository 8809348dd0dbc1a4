/*
 * Shows short-lived system overlay windows above other apps: a message banner built from a
 * DesktopAudioSetting that is removed after 3000 ms, and a full-screen Lottie effect window that
 * is removed when its animation ends. Both public entry points first ask for draw-over-apps
 * permission on API 23 and above, then call a private builder that fills
 * WindowManager.LayoutParams, inflates a layout and adds it to the WindowManager. The Lottie paths
 * find a SpecialEffects entry by effectName, load a composition from an asset path built around
 * its folderName, and start playback once loading finishes. A per-day counter is kept in AppPrefs
 * as a count-plus-timestamp string.
 */
package unnamed

import android.animation.Animator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.utils.CustomAvatarEnum
import com.dalritro.pipi.wallpaper.widget_new.utils.DesktopAudioAvatarEnum
import com.dalritro.pipi.wallpaper.widget_new.utils.SpecialEffects
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * 桌面语音播放器叠加层工具类
 *
 * 职责：管理系统级叠加窗口的创建、显示和移除，
 * 以及 Lottie 特效动画叠加层的播放控制。
 *
 * 设计说明：
 * - 通过 WindowManager 直接在系统窗口层面绘制
 * - 使用 TYPE_APPLICATION_OVERLAY（API 26+）或 TYPE_PHONE（低版本）显示在其他应用之上
 * - 显示前申请悬浮窗权限
 */
object DesktopAudioOverlay {

    /** 今日消息计数的SP key */
    @JvmField
    val todayCountKey = StringDecoder.decode("")

    /**
     * 获取今日已发送消息数量
     * 
     * @return 今日消息数量，如果日期不是今天则返回0
     */
    fun getTodayCount(): Int {
        // incrementTodayCount stores the count followed by the save time in epoch milliseconds.
        val saved = AppPrefs.getPrefs().getString(todayCountKey)
        // After the split the count is expected first and the timestamp second; fewer than two
        // parts falls through to 0.
        val parts = saved.split(StringDecoder.decode(""))
        if (parts.size >= 2) {
            // A non-numeric count is read as 0 instead of throwing.
            val count = parts[0].toIntOrNull() ?: 0
            val savedDate = parts[1].toLongOrNull()
            // Only a timestamp from today counts, so the value reads as 0 on the first call of a
            // new day without being rewritten.
            if (savedDate != null && TimeUtils.isToday(savedDate)) {
                return count
            }
        }
        return 0
    }
    
    /**
     * 增加今日消息计数
     * 
     * @return 更新后的消息数量
     */
    fun incrementTodayCount(): Int {
        // Builds on getTodayCount, so a count saved on an earlier day restarts at 1: stored 5 from
        // yesterday gives 1, and stored 5 from today gives 6.
        val count = getTodayCount() + 1
        // The timestamp is rewritten on every increment, which keeps the stored value dated today.
        AppPrefs.getPrefs().put(todayCountKey, "$count-${System.currentTimeMillis()}")
        return count
    }

    /**
     * 显示桌面语音播放器叠加层
     *
     * 如果已授权则直接显示，否则引导用户开启权限后显示
     *
     * @param context 上下文
     * @param setting 语音设置配置
     */
    fun showDesktopAudio(context: Context, setting: EditConfig.DesktopAudioSetting) {
        // Draw-over-apps permission is requested at runtime only from API 23; below that the
        // overlay is shown directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // The window is added only inside onGranted, so nothing appears when the user refuses.
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    showOverlayWindow(context, setting)
                }

                override fun onDenied() {
                    // Denial only shows a toast, and no overlay is created.
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
        } else {
            showOverlayWindow(context, setting)
        }
    }

    /**
     * 显示指定 effectName 的特效叠加层
     *
     * @param context 上下文
     * @param effectName 特效名称
     */
    fun showEffectByName(context: Context, effectName: String) {
        // Uses the same permission gate as showDesktopAudio, but the granted path builds the
        // full-screen effect window.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    showEffectOverlay(context, effectName)
                }

                override fun onDenied() {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
        } else {
            showEffectOverlay(context, effectName)
        }
    }

    /**
     * 在指定 View 上播放特效动画
     *
     * 使用其中的 LottieAnimationView 播放，播放完成后自动隐藏
     *
     * @param context 上下文
     * @param effectView 特效 View（R.layout.layout_widget_special_effects 的根 View）
     * @param effectName 特效名称
     */
    fun playEffectOnView(context: Context, effectView: View, effectName: String) {
        // When no effect matches effectName, the method returns without touching the view's
        // visibility.
        val effect = SpecialEffects.values().find { it.effectName == effectName } ?: return
        // The view becomes visible before the composition loads, so it can be blank until playback
        // starts.
        effectView.visibility = View.VISIBLE

        val animationView = effectView.findViewById<LottieAnimationView>(R.id.animationView)
        // Loading is asynchronous, and playback starts from this listener rather than from this
        // method.
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(context, StringDecoder.decode("") + effect.folderName + StringDecoder.decode("")).addListener { composition ->
            playEffectAnimation(animationView, effect, composition)
        }

        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // Leaves the view GONE after playback; the next call to this method makes it
                // visible again.
                effectView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
    }

    /**
     * 创建并显示叠加窗口
     *
     * 使用 WindowManager 添加布局到系统窗口层面，
     * 3秒后自动移除
     *
     * @param context 上下文
     * @param setting 语音设置配置
     */
    private fun showOverlayWindow(context: Context, setting: EditConfig.DesktopAudioSetting) {
        // The system service is fetched by a decoded name and cast to WindowManager.
        val windowManager = context.getSystemService(StringDecoder.decode("")) as WindowManager

        val params = WindowManager.LayoutParams().apply {
            // TYPE_APPLICATION_OVERLAY is needed for overlay windows from API 26; older releases
            // use TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            // The window is not focusable and not touch-modal, so keys and touches outside it
            // reach the app underneath. The other flags let it extend past screen insets, keep the
            // screen on and show over the lock screen.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            windowAnimations = android.R.style.Animation_Translucent

            format = PixelFormat.RGBA_8888
            // The banner spans the full screen width with a fixed height from a dimension
            // resource. It is anchored top-left and pushed down by another dimension.
            width = ScreenUtils.getScreenWidth()
            height = context.getDimenPx(R.dimen.ovqs3r)
            gravity = Gravity.TOP or Gravity.START
            x = 0
            y = context.getDimenPx(R.dimen.rrnc)
        }

        // Inflated with a null parent because the WindowManager, not a view hierarchy, owns this
        // root view.
        val overlayView = LayoutInflater.from(context).inflate(R.layout.layout_widget_desktop_audio_message, null)
        val ivAvatar = overlayView.findViewById<ImageView>(R.id.ivAvatar)
        val tvComponentText = overlayView.findViewById<TextView>(R.id.tvComponentText)
        val tvMessageText = overlayView.findViewById<TextView>(R.id.tvMessageText)
        // The avatar and both texts are filled before addView, so the banner appears with its
        // content already set.
        setAvatar(ivAvatar, setting.avatar)
        tvComponentText.text = setting.componentText
        tvMessageText.text = setting.messageText

        windowManager.addView(overlayView, params)

        // Removal is posted to the main looper 3000 ms after adding, whatever thread this runs on.
        // It is the only removal path for the banner.
        Handler(Looper.getMainLooper()).postDelayed({
            removeOverlayView(windowManager, overlayView)
        }, 3000)
    }

    /**
     * 创建并显示特效叠加窗口
     *
     * 使用 WindowManager 添加布局到系统窗口层面，
     * 覆盖全屏播放 Lottie 动画，播放完成后自动移除
     *
     * @param context 上下文
     * @param effectName 特效名称
     */
    private fun showEffectOverlay(context: Context, effectName: String) {
        // When no effect matches effectName, the method returns before any window is built.
        val effect = SpecialEffects.values().find { it.effectName == effectName } ?: return
        val windowManager = context.getSystemService(StringDecoder.decode("")) as WindowManager

        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            format = PixelFormat.RGBA_8888
            width = ScreenUtils.getScreenWidth()
            // Full screen size with zero offsets, so the effect covers the whole display.
            height = ScreenUtils.getScreenHeight()
            gravity = Gravity.TOP or Gravity.START
            x = 0
            y = 0
        }

        val overlayView = LayoutInflater.from(context).inflate(R.layout.layout_widget_special_effects, null)
        val animationView = overlayView.findViewById<LottieAnimationView>(R.id.animationView)

        // The composition loads asynchronously; loadEffectAnimation starts playback when it
        // arrives, which can be after addView below.
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(context, StringDecoder.decode("") + effect.folderName + StringDecoder.decode("")).addListener { composition ->
            loadEffectAnimation(animationView, effect, composition)
        }

        // The listener is attached before the window is added, so the end of playback is always
        // observed.
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // The window is hidden and then removed when the animation finishes. This is the
                // only removal path for the effect window.
                overlayView.visibility = View.GONE
                windowManager.removeView(overlayView)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })

        windowManager.addView(overlayView, params)
    }

    /**
     * 移除叠加视图
     *
     * 从 WindowManager 中移除之前添加的叠加视图
     *
     * @param windowManager 窗口管理器
     * @param overlayView 要移除的叠加视图
     */
    private fun removeOverlayView(windowManager: WindowManager, overlayView: View) {
        windowManager.removeView(overlayView)
    }

    /**
     * 加载特效动画到 LottieAnimationView（用于窗口特效）
     *
     * 根据 folderName 设置 imageAssetsFolder，然后播放动画
     *
     * @param animationView 目标动画视图
     * @param effect 特效枚举
     * @param composition Lottie 合成数据
     */
    private fun loadEffectAnimation(
        animationView: LottieAnimationView,
        effect: SpecialEffects,
        composition: com.airbnb.lottie.LottieComposition
    ) {
        // Image assets are looked up in a folder built around effect.folderName, the same name
        // used in the composition asset path.
        animationView.imageAssetsFolder = StringDecoder.decode("") + effect.folderName + StringDecoder.decode("")
        animationView.setComposition(composition)
        // Resetting progress to 0 makes playback start from the first frame, even if the view held
        // an earlier animation.
        animationView.progress = 0f
        animationView.playAnimation()
    }

    /**
     * 加载并播放特效动画到 LottieAnimationView（供 View 模式使用）
     *
     * 根据 folderName 设置 imageAssetsFolder，然后播放动画
     *
     * @param animationView 目标动画视图
     * @param effect 特效枚举
     * @param composition Lottie 合成数据
     */
    private fun playEffectAnimation(
        animationView: LottieAnimationView,
        effect: SpecialEffects,
        composition: com.airbnb.lottie.LottieComposition
    ) {
        // Performs the same steps as loadEffectAnimation; this copy serves the in-view path of
        // playEffectOnView.
        animationView.imageAssetsFolder = StringDecoder.decode("") + effect.folderName + StringDecoder.decode("")
        animationView.setComposition(composition)
        animationView.progress = 0f
        animationView.playAnimation()
    }

    /**
     * 设置头像到ImageView
     *
     * 支持三种方式：
     * 1. 直接从文件路径加载图片
     * 2. 通过资源名称加载内置头像
     * 3. 未设置时清空图片
     *
     * @param ivAvatar 头像显示控件
     * @param avatar 桌面语音头像配置
     */
    fun setAvatar(ivAvatar: ImageView, avatar: DesktopAudioAvatarBean) {
        // 直接加载文件路径
        if (avatar.filePath.length > 0) {
            // A non-empty filePath takes precedence over resName.
            WidgetUtils.loadImageInto(avatar.filePath, ivAvatar)
        }
        // 通过资源名称加载内置头像
        else if (avatar.resName.length > 0) {
            val avatarEnum = findAvatarByResName(avatar.resName)
            // An unknown resName leaves the image the view already shows.
            if (avatarEnum != null) {
                ivAvatar.setImageResource(avatarEnum.resId)
            }
        }
        // 未设置头像时清空图片
        else {
            // Clearing keeps an image from an earlier setting from showing.
            ivAvatar.setImageDrawable(null)
        }
    }

    /**
     * 根据资源名称查找对应的内置头像枚举
     *
     * @param resName 资源名称
     * @return 匹配的DesktopAudioAvatarEnum，未找到则返回null
     */
    fun findAvatarByResName(resName: String): DesktopAudioAvatarEnum? {
        // Linear search over all entries; the first entry with an equal resName wins, and the
        // result is null when none match.
        return DesktopAudioAvatarEnum.values().find { it.resName == resName }
    }

    /**
     * 根据资源名称查找对应的自定义头像枚举
     *
     * @param resName 资源名称
     * @return 匹配的CustomAvatarEnum，未找到则返回null
     */
    fun findCustomAvatarByResName(resName: String): CustomAvatarEnum? {
        // Performs the same first-match lookup over CustomAvatarEnum.
        return CustomAvatarEnum.values().find { it.resName == resName }
    }

    /**
     * 获取默认推荐特效列表
     *
     * Buddha、Knock_Woodenfish、Purse
     *
     * @return 默认推荐特效列表
     */
    fun getDefaultEffects(): List<SpecialEffects> {
        // Builds a new list on each call, always in this fixed order.
        return listOf(
            SpecialEffects.Buddha,
            SpecialEffects.Knock_Woodenfish,
            SpecialEffects.Purse
        )
    }
}
