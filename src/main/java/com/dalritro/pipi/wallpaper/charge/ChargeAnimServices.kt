/*
 * Shows a full-screen overlay window for the charging animation from a bound service. A client
 * binds, gets a ChargeBinder, and calls showCharge to attach the view built by ChargeManager to
 * the WindowManager and load its video. It later calls removeChargeView or release to take the
 * view down. The binder's state field keeps the view from being added twice and is reset on
 * removal, and onDestroy releases the binder handed out most recently.
 */
package com.dalritro.pipi.wallpaper.charge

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
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.EventTracker
import unnamed.StringDecoder

class ChargeAnimServices : Service() {

    inner class ChargeBinder : Binder() {
        private var chargeView: ViewGroup? = null
        var wallPaper: WallPaperBean? = null
        private var state = 0  //0闲置、1添加中

        private val winManager: WindowManager by lazy {
            // Looked up once, on first use, from the application context rather than from the
            // service itself.
            application.getSystemService(StringDecoder.decode("")) as WindowManager
        }
        /**
         * Built on the first showCharge only; the screen size is read from ScreenUtils at that
         * moment, so a later rotation or resolution change does not resize the window.
         */
        private val wmParams: WindowManager.LayoutParams by lazy {
            val layoutParam = WindowManager.LayoutParams()
            //根据版本适配
            layoutParam.type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            // FLAG_SHOW_WHEN_LOCKED and FLAG_TURN_SCREEN_ON let the overlay appear over the lock
            // screen and wake the display, and FLAG_KEEP_SCREEN_ON keeps it lit while the view is
            // attached.
            layoutParam.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 如果设置，此窗口无论是否可触摸，都不要将所有动作发送至此窗口，这意味着任何窗口不可触摸的像素落在此窗口中，它将被下一个窗口接收。否则，它将被保留给此窗口。
            // WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 如果设置，此窗口不获得输入焦点，所以输入的event或键不会被发送到此窗口；否则，需要输入焦点
            // WindowManager.LayoutParams.FLAG_FULLSCREEN 以全屏展示，比如隐藏其他依附于此窗口的其他window框架（状态栏、导航栏、键盘等）

            layoutParam.format = PixelFormat.RGBA_8888
            layoutParam.width = ScreenUtils.getScreenWidth()
            layoutParam.height = ScreenUtils.getScreenHeight()
            layoutParam.gravity = Gravity.START or Gravity.TOP
            layoutParam.x = 0
            layoutParam.y = 0
            layoutParam
        }

        private fun isAdded(): Boolean {
            return state == 1
        }


        //移除默认充电动画
        fun removeChargeView() {
            // Hides, detaches and drops the view, then resets state to 0 so the next showCharge
            // can add a fresh one; with no view attached, only the state is reset.
            chargeView?.setVisibility(View.GONE)
            chargeView?.let { winManager.removeView(it) }
            chargeView = null
            state = 0
        }

        fun isIdle(): Boolean {
            return state == 0
        }

        fun getService(): ChargeAnimServices {
            return this@ChargeAnimServices
        }

        fun release() {
            removeChargeView()
        }

        fun showCharge() {
            try {
                // The tracking call runs before the isAdded check, so every call is tracked,
                // including repeats that add nothing.
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        actionName = StringDecoder.decode("")
                    )
                )
                if (isAdded()) {
                    return
                }
                state = 1
                chargeView = ChargeManager.createFloatView(applicationContext)
                winManager.addView(chargeView, wmParams)
                ChargeManager.loadVideo(application)

            } catch (e: Exception) {
            }
        }

    }

    var chargeBinder: ChargeBinder? = null;


    override fun onBind(intent: Intent): IBinder? {
        // Each bind creates a new binder and keeps it in chargeBinder so that onDestroy can
        // release that binder's overlay.
        chargeBinder = ChargeBinder()
        return chargeBinder
    }

    override fun onCreate() {
        super.onCreate()
        MyForegroundService.start(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        chargeBinder?.release()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

}
