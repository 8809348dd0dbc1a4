/*
 * Shows a pet animation in a system overlay window that the user can drag and tap. The inflated
 * rootView is added to the WindowManager with one lazily built set of layout params, and every
 * position change writes x and y into those params and calls updateViewLayout. While a finger
 * drags, the touch listener moves the window and keeps it inside the screen; on release a press
 * under 200 ms counts as a tap, and anything longer is handed to PetAnimController. The controller
 * drives the pet through the PetView members, reading the position and bounds and calling moveTo.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import unnamed.PetAnimController
import unnamed.PetFloatManager
import unnamed.PetView
import unnamed.StringDecoder

/**
 * 浮窗宠物视图实现。
 * 包含浮窗创建/销毁、触摸交互及动画驱动逻辑。
 */
class PetView4Float(var context: Context, var petBean: PetBean) : PetView {
    /**
     * Inflated with no parent, so the root's XML layout params are dropped and the window size
     * comes only from wmParams.
     */
    var rootView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.layout_pet_view_window, null) as ViewGroup
    
    // 使用 by lazy 延迟获取系统服务
    private val windowManager: WindowManager by lazy {
        context.getSystemService(StringDecoder.decode("")) as WindowManager
    }
    
    /**
     * Built once on first use; all later moves change this same instance, which is also what curX
     * and curY report.
     */
    private val wmParams: WindowManager.LayoutParams by lazy {
        createLayoutParams()
    }
    
    // 动画控制器，负责宠物动画
    private val animationManager: PetAnimController = PetAnimController(this)

    /**
     * Runs before lastTouchTime below is initialised, which works because the listener only reads
     * it once touch events arrive.
     */
    init {
        setupTouchListener()
    }

    // --- 触摸事件处理 ---

    var lastTouchTime = 0L
    
    private fun setupTouchListener() {
        rootView.setOnTouchListener(object : View.OnTouchListener {
            private var lastX = 0f
            private var lastY = 0f

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Only the press time is checked on ACTION_UP, so any gesture released
                        // within 200 ms counts as a tap, however far it moved.
                        lastTouchTime = System.currentTimeMillis()
                        // 触摸时停止当前动画
                        animationManager.getUTPetView()?.cancel()
                        // Raw coordinates are screen-based, so the deltas stay right even though
                        // the window moves under the finger.
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // 判断是否为点击事件
                        if (System.currentTimeMillis() - lastTouchTime < 200) {
                            // 短时间触摸视为点击
                            notifyBinder()
                        } else {
                            // 松手后交由动画控制器处理
                            animationManager.onTouchUp()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 处理拖动逻辑
                        val curX = event.rawX
                        val curY = event.rawY
                        val changeX = (curX - lastX)
                        val changeY = (curY - lastY)
                        // The deltas are measured from the previous event, not from ACTION_DOWN,
                        // so the reference point moves forward on every event.
                        lastX = curX
                        lastY = curY
                        
                        // For example, x 100 plus a change of 30.7 truncates to 130. With a screen
                        // width of 1080 and a pet width of 200 the limit is 880, so 900 is clamped
                        // to 880.
                        var nextX = wmParams.x + changeX.toInt()
                        // 边界限制
                        if (nextX < 0) {
                            nextX = 0
                        } else if (nextX > ScreenUtils.getScreenWidth() - PetFloatManager.dimens.width) {
                            nextX = ScreenUtils.getScreenWidth() - PetFloatManager.dimens.width
                        }

                        // The top limit is dimens.minY, and the bottom limit leaves bottomMargin:
                        // a screen height of 2340, a height of 200 and a margin of 100 give 2040.
                        var nextY = wmParams.y + changeY.toInt()
                        if (nextY < PetFloatManager.dimens.minY) {
                            nextY = PetFloatManager.dimens.minY
                        } else if (nextY > ScreenUtils.getScreenHeight() - PetFloatManager.dimens.height - PetFloatManager.dimens.bottomMargin) {
                            nextY = ScreenUtils.getScreenHeight() - PetFloatManager.dimens.height - PetFloatManager.dimens.bottomMargin
                        }
                        wmParams.x = nextX
                        wmParams.y = nextY
                        windowManager.updateViewLayout(rootView, wmParams)
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // still runs.
                return false
            }
        })
    }
    
    // --- 浮窗布局参数 ---
    
    private fun createLayoutParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用 TYPE_APPLICATION_OVERLAY
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                // 兼容旧版本 TYPE_PHONE
                WindowManager.LayoutParams.TYPE_PHONE
            }
            flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or // 允许透传底部点击
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or // 不获取焦点，不抢键盘
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or // 监听外部触摸
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or // 允许超出屏幕边界
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            format = PixelFormat.RGBA_8888
            alpha = 1.0f
            width = PetFloatManager.dimens.width
            height = PetFloatManager.dimens.height
            // 使用 Top | Start 对齐，方便计算坐标
            gravity = Gravity.TOP or Gravity.START
            // 初始位置放在屏幕中心
            x = (ScreenUtils.getScreenWidth() / 2) - (PetFloatManager.dimens.width / 2)
            y = (ScreenUtils.getScreenHeight() / 2) - (PetFloatManager.dimens.height / 2)
        }
    }

    // --- PetView 接口实现 ---

    override val curX: Int get() {
        return wmParams.x
    }

    override val curY: Int get() {
        return wmParams.y
    }

    /**
     * Reports the full screen size, without the minY or bottomMargin limits that dragging applies.
     */
    override val borderWidth: Int get() {
        return ScreenUtils.getScreenWidth()
    }

    override val borderHeight: Int get() {
        return ScreenUtils.getScreenHeight()
    }

    override fun getPetWidth(): Int {
        return wmParams.width
    }

    override fun getPetHeight(): Int {
        return wmParams.height
    }

    /**
     * No clamping is done here, so the caller keeps x and y in range, and the view must already be
     * added to the window.
     */
    override fun moveTo(x: Int, y: Int) {
        wmParams.x = x
        wmParams.y = y
        windowManager.updateViewLayout(rootView, wmParams)
    }

    override fun getLottieText(lottie: PetAnimLottie): String {
        // The pet's directory and the animation's name are joined as plain strings.
        return PetFloatManager.getPetDir(petBean) + PetFloatManager.getAnimName(lottie)
    }

    override fun getLottieView(): LottieAnimationView {
        return rootView.findViewById(R.id.lottiePet)
    }
    
    // --- 公开方法 ---

    /**
     * 添加到 WindowManager，显示浮窗
     */
    fun addToWindow(): PetView4Float {
        // If addView throws, startAnimation is skipped and the same instance is still returned.
        try {
            windowManager.addView(rootView, wmParams)
            // 添加到窗口后开始动画
            animationManager.startAnimation()
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * 从 WindowManager 移除，隐藏浮窗
     */
    fun removeFromWindow() {
        try {
            // 停止动画
            animationManager.getUTPetView()?.cancel()
            windowManager.removeView(rootView)
        } catch (e: Exception) {
        }
    }

    /**
     * 通知服务层处理点击的宠物
     */
    private fun notifyBinder() {
        // 停止所有宠物，并把当前宠物交给服务
        PetFloatManager.stopPets()
        // All pets are stopped first; the dialog only opens when the binder reference exists and
        // has not been cleared.
        PetFloatManager.getBinderRef()?.get()?.showDialog(petBean)
    }
}
