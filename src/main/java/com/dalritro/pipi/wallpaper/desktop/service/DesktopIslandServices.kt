/*
 * Shows a floating island overlay on the desktop as two WindowManager windows: a full-screen
 * background layer that ignores touches, and a smaller touch window placed from saved settings.
 * Clients bind to the service to get a DesktopIslandBinder. They call show() to add both views and
 * reset() or release() to remove them, and onDestroy releases the binder the service holds at that
 * moment. The binder's state field keeps a second show() from adding views while they are already
 * showing. Position and size come from DesktopIslandManager's stored bean, which holds an offset
 * and a scale applied around a centred default rectangle.
 */
package com.dalritro.pipi.wallpaper.desktop.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.desktop.DesktopIslandManager
import com.dalritro.pipi.wallpaper.desktop.bean.DesktopIsLandBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.StringDecoder

class DesktopIslandServices : Service() {

    /**
     * Replaced on every onBind and by setCurrentBinder; onDestroy releases whichever binder is
     * stored at that moment.
     */
    private var currentBinder: DesktopIslandBinder? = null

    /**
     * 构建灵动岛参数
     */
    private fun buildIslandParams(): WindowManager.LayoutParams {
        // Full-screen layer anchored at the top-left corner; FLAG_NOT_TOUCHABLE passes all touches
        // through to whatever is below, and alpha 0.8 makes the whole window partly transparent.
        return WindowManager.LayoutParams().apply {
            // TYPE_APPLICATION_OVERLAY is required from API 26 on, so TYPE_PHONE is used only on
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                this.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            this.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            this.format = PixelFormat.RGBA_8888
            this.alpha = 0.8f
            // Screen size is read when the params are built; the binder builds them lazily once,
            // so the size stays fixed for the life of that binder.
            this.width = ScreenUtils.getScreenWidth()
            this.height = ScreenUtils.getScreenHeight()
            this.gravity = Gravity.TOP or Gravity.START
            this.x = 0
            this.y = 0
        }
    }

    /**
     * 顶部触摸区域参数
     */
    private fun buildTouchParams(): WindowManager.LayoutParams {
        // Same window type and flags as the background layer but without FLAG_NOT_TOUCHABLE, so
        // this window receives touches, while FLAG_NOT_TOUCH_MODAL lets touches outside its bounds
        // reach the windows behind; x, y, width and height are left unset here and filled in by
        // show().
        return WindowManager.LayoutParams().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                this.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            this.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            this.format = PixelFormat.RGBA_8888
            this.gravity = Gravity.TOP or Gravity.START
        }
    }

    override fun onBind(intent: Intent): IBinder? {

        // Each bind creates a new binder with no views attached and replaces the stored one.
        currentBinder = DesktopIslandBinder()

        return currentBinder
    }

    override fun onCreate() {
        super.onCreate()
        MyForegroundService.start(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches any overlay views the current binder still has in the window manager.
        currentBinder?.release()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        return super.onStartCommand(intent, flags, startId)
    }

    fun setCurrentBinder(binder: DesktopIslandBinder?) {
        this.currentBinder = binder
    }

    fun getCurrentBinder(): DesktopIslandBinder? {
        return currentBinder
    }

    /**
     * Owns the two overlay views and their params for one binding; as an inner class it uses the
     * service's application context and param builders.
     */
    inner class DesktopIslandBinder : Binder() {
        /**
         * 0 hidden, 1 shown.
         */
        private var state = 0           //0隐藏，1显示
        /**
         * Looked up lazily by a decoded service name on first use and cast to WindowManager.
         */
        private val winManager: WindowManager by lazy {
            application.getSystemService(StringDecoder.decode("")) as WindowManager
        }
        private val desktopIslandParams: WindowManager.LayoutParams by lazy { buildTouchParams() }
        private val wmParams: WindowManager.LayoutParams by lazy { buildIslandParams() }
        private var wallPaper: WallPaperBean? = null
        private var islandView: ViewGroup? = null      //背景灵动岛
        private var touchView: ViewGroup? = null      //触摸


        private fun getTopY(): Float = ConvertUtils.dp2px(89f).toFloat()

        private fun getHeightPx(): Int = ConvertUtils.dp2px(36f)

        private fun getWidthPx(): Int = ConvertUtils.dp2px(177f)

        /**
         * Left edge that centres the default 177dp-wide island, e.g. a 1080px screen at density 3
         * (177dp = 531px) gives (1080 - 531) / 2 = 274.5.
         */
        private fun getCenteredX(): Float {
            return (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(177f)) / 2f
        }

        /**
         * Turns the saved offset and scale into absolute pixels, scaling about the centre of the
         * default rectangle, e.g. scale 1.2 with a 531px default width gives width 637 and x =
         * saved x + centredX - 0.2 * 531 / 2 = saved x + centredX - 53.1; with no saved config the
         * unscaled default at centredX, topY and scale 1 is used.
         */
        private fun computeIslandBean(): DesktopIsLandBean {
            val configFromSp = DesktopIslandManager.loadIslandBean()

            var finalBean: DesktopIsLandBean? = configFromSp?.let {
                val initialX = it.x + (getCenteredX() - (it.scale - 1) * getWidthPx() / 2f)
                val initialY = it.y + (getTopY() - (it.scale - 1) * getHeightPx() / 2f)

                DesktopIsLandBean(
                    initialX, initialY,
                    (getWidthPx() * it.scale).toInt(),
                    (getHeightPx() * it.scale).toInt(), it.scale
                )
            }

            if (finalBean == null) {
                finalBean = DesktopIsLandBean(getCenteredX(), getTopY(),
                    getWidthPx(), getHeightPx(), 1f)
            }
            return finalBean
        }

        private fun isIdle() = state == 0

        private fun isShowing() = state == 1

        /**
         * Adds the background layer first and the touch window above it; state becomes 1 before
         * any add and exceptions are swallowed, so a failed add still leaves state at 1 and
         * further calls return early until reset().
         */
        fun show() {
            try {
                if (isShowing()) return

                Tag.logMessage(StringDecoder.decode(""))
                state = 1

                DesktopIslandManager.apply {

                    islandView = inflateBackgroundIsland(applicationContext)

                    winManager.addView(islandView, wmParams)

                    touchView = createFloatIsland(applicationContext)

                    // desktopIslandParams is the same lazily built object on every call, so its x,
                    // y, width and height are overwritten in place before each add.
                    winManager.addView(touchView, desktopIslandParams.apply {
                        computeIslandBean().run {
                            this@apply.x = this@run.x.toInt()
                            this@apply.y = this@run.y.toInt()
                            this@apply.width = this@run.width
                            this@apply.height = this@run.height
                        }
                    })
                }
            }catch (ignore:Exception){}
        }

        /**
         * Hides and then detaches each view that exists, and sets state back to 0 so that show()
         * can add the views again; with no views it only resets state.
         */
        fun reset() {
            islandView?.visibility = View.GONE
            touchView?.visibility = View.GONE
            islandView?.let {
                winManager.removeView(it)
            }
            touchView?.let {
                winManager.removeView(it)
            }
            islandView = null
            touchView = null
            state = 0
        }

        fun getService() = this@DesktopIslandServices

        fun getWallPaper(): WallPaperBean? = wallPaper

        fun setWallPaper(bean: WallPaperBean?) {
            this.wallPaper = bean
        }

        /**
         * Same as reset(); called from the service's onDestroy.
         */
        fun release() {
            reset()
        }
    }
}
